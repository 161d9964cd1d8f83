// Stand-in for the JetBrains Client connection manager and project view: the remote IDE is not rebuilt, a link is reached by a TCP check.
package com.jetbrains.thinclient.connection

import com.intellij.openapi.diagnostic.logger
import com.intellij.platform.frontend.split.connection.ClientToHostConnector
import com.intellij.platform.frontend.split.connection.ConnectionHandler
import com.intellij.platform.frontend.split.connection.ProtocolConnectionData
import java.net.InetAddress

object ThinClientConnectionManager {
  fun connectWithLink(connector: ConnectionHandler.Connector, name: String) = ClientToHostConnector.connect(connector.url)
  fun getHostName(): String = InetAddress.getLocalHost().hostName
}

object ThinClientRdProjectViewSession {
  private val LOG = logger<ThinClientRdProjectViewSession>()
  fun viewSolutions(data: ProtocolConnectionData) = LOG.info("Showing the solutions of ${data.connectionData.originalUrl}")
}
