// Stand-in for the JetBrains Client link connection API: the arguments of a connection flow and the flow handlers.
package com.intellij.platform.frontend.split.connection.link

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.platform.frontend.split.connection.ConnectionHandler
import java.net.URI

class ConnectionFlowArguments(val userName: String, val url: URI, val failCallback: (Throwable) -> Unit = {}) {
  val connector by lazy {
    (ConnectionHandler.EP.findFirstSafe { it.isApplicable(url) } ?: error("No connection handler for $url")).createConnector(url)
  }

  operator fun component1() = userName
  operator fun component2() = connector
  operator fun component3() = url
  operator fun component4() = failCallback
}

fun interface LinkConnectionFlowHandler {
  fun createFlow(args: ConnectionFlowArguments): (suspend () -> Unit)?

  companion object {
    val EP = ExtensionPointName<LinkConnectionFlowHandler>()
  }
}
