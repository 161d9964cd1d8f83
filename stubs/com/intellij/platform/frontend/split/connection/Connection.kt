// Stand-in for the JetBrains Client connection API: link handlers, connection codes and data, and the host connector (a TCP check of the link's host and port).
package com.intellij.platform.frontend.split.connection

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.remoteDev.connection.JetBrainsClientDownloadInfo
import com.jetbrains.rd.util.lifetime.Lifetime
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

enum class ConnectionCode(val value: Int) {
  CONNECTION_PROBLEM(1), UNEXPECTED_ERROR(2), NO_CONNECTION_DATA(3), LAUNCHED_IN_OTHER_PROCESS(4), UNSUPPORTED_URL(5)
}

interface ConnectionHandler {
  fun isApplicable(url: URI): Boolean
  fun createConnector(url: URI): Connector

  class Connector(val url: URI, val user: String?, val access: String?, val jetBrainsClientDownloadInfo: JetBrainsClientDownloadInfo?)

  companion object {
    val EP = ExtensionPointName<ConnectionHandler>()
  }
}

object PlatformFrontendSplitConnectionBundle {
  /**
   * Returns the key itself; platform bundles return the text stored for the key.
   */
  fun message(key: String) = key
}

class ThinClientConnectionInfoProvider(val url: URI)

class ConnectionData(val originalUrl: URI)

class ProtocolConnectionData(val connectionData: ConnectionData)

fun isJoinLinkTheSame(a: URI, b: URI) = a.toString().substringBefore('?') == b.toString().substringBefore('?')

object ClientToHostConnector {
  fun connect(url: URI): ProtocolConnectionData {
    Socket().use { it.connect(InetSocketAddress(url.host, url.port), 5000) }
    return ProtocolConnectionData(ConnectionData(url))
  }

  fun connectWithProgressDialog(lifetime: Lifetime, scope: CoroutineScope, flow: StateFlow<ThinClientConnectionInfoProvider?>, modal: Boolean) =
    connect(flow.value!!.url)
}
