/*
 * Runs one connection attempt and reports whether the caller should retry. It returns true only
 * when the attempt fails and the join link has changed in the meantime; otherwise it returns
 * false, after failure handling if the attempt failed.
 */
package com.intellij.platform.frontend.split.download

import com.intellij.openapi.diagnostic.debug
import com.intellij.platform.frontend.split.connection.ThinClientConnectionInfoProvider
import com.intellij.platform.frontend.split.connection.isJoinLinkTheSame
import com.intellij.platform.split.connection.impl.ConnectionFlowService

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.StateFlow

internal suspend fun LinkConnectionLoopImpl.retryConnection(
  connection: ConnectionCreatedResult,
  connectionInfoFlow: StateFlow<ThinClientConnectionInfoProvider>,
  connectionUrl: ThinClientConnectionInfoProvider,
): Boolean {
  try {
    connection.connect(connectionInfoFlow, connectionName())
  }
  catch (ce: CancellationException) {
    LOG.debug { "Connection Loop. Connection canceled" }
    // Cancellation is rethrown rather than treated as a connection failure, so the coroutine's
    // cancellation reaches the caller.
    throw ce
  }
  catch (t: Throwable) {
    // Check if the presented links are different
    if (!isJoinLinkTheSame(connectionUrl.url, connectionInfoFlow.value.url)) {
      LOG.info("Connection Loop. Connect to the new url: ${connectionInfoFlow.value.url}")
      return true
    }
    // When the link is unchanged, the failure is handed on with whether this was the initial
    // connection, and the loop then stops.
    connectionHandling()
      .handleConnectionFailure(
        t,
        ConnectionFlowService.getInstance().isInitialConnection
      )
  }
  LOG.debug { "Connection Loop. Stopping" }
  return false
}
