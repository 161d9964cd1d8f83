/*
 * Result for a connected host. execute reports the host to ConnectionRunner, then SessionRunner
 * logs and runs a view built from the same data.
 */
package com.intellij.platform.frontend.split.download

import com.intellij.platform.frontend.split.connection.ProtocolConnectionData

class ConnectionState(private val data: ProtocolConnectionData) : ConnectionFlowResult {
  override val title: String = "Connected"

  override suspend fun execute() {
    ConnectionRunner.hostConnected(data)
    SessionRunner.processSolutions(data, ViewSolutionsLambda(data)::invoke)
  }
}
