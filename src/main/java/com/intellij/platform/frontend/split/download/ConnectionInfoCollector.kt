/*
 * Connects to the host from the connection-info flow, using the lifetime and scope that
 * ConnectionRunner.runWithConnection provides, and passes the connection data first to
 * ConnectionRunner.hostConnected, then to SessionRunner.processSolutions.
 */
package com.intellij.platform.frontend.split.download

import com.intellij.platform.frontend.split.connection.ClientToHostConnector
import com.intellij.platform.frontend.split.connection.ThinClientConnectionInfoProvider
import com.jetbrains.thinclient.connection.ThinClientRdProjectViewSession
import kotlinx.coroutines.flow.StateFlow

internal class ConnectionInfoCollector(val flow: StateFlow<ThinClientConnectionInfoProvider?>) {

  suspend fun collect() {
    ConnectionRunner.runWithConnection { lifetime, scope ->
      val data = ClientToHostConnector.connectWithProgressDialog(lifetime, scope, flow, true)

      ConnectionRunner.hostConnected(data)

      // The lambda shows the host's solutions through the project view session, using the same
      // connection data.
      SessionRunner.processSolutions(data) {
        ThinClientRdProjectViewSession.viewSolutions(data)
      }
    }
  }
}
