/*
 * Collects host-restart signals. Each emitted value is logged and clears the shared
 * isInitialConnection flag, so the next connection counts as a reconnection.
 */
package com.intellij.platform.frontend.split.download

import com.intellij.openapi.diagnostic.logger
import com.intellij.platform.split.connection.impl.ConnectionFlowService
import kotlinx.coroutines.flow.FlowCollector

internal object HostRestartListener : FlowCollector<Unit> {
  private val LOG = logger<HostRestartListener>()

  override suspend fun emit(value: Unit) {
    LOG.info("Host will restart: the next connection is a reconnection")
    ConnectionFlowService.getInstance().isInitialConnection = false
  }
}
