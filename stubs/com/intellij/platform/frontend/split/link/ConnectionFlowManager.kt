// Stand-in for the JetBrains Client link API: the connection flow manager (loaded with ServiceLoader) and the loop's failure handling.
package com.intellij.platform.frontend.split.link

import com.intellij.platform.frontend.split.connection.link.ConnectionFlowArguments
import java.util.ServiceLoader

interface ConnectionFlowManager {
  suspend fun connect(connectionFlowArgs: ConnectionFlowArguments)
  suspend fun connectInThisProcess(connectionFlowArgs: ConnectionFlowArguments)
  fun createConnectionLoop(userName: String, handling: LinkConnectionHandling): LinkConnectionLoop

  companion object {
    private val manager by lazy { ServiceLoader.load(ConnectionFlowManager::class.java).first() }
    fun getInstance(): ConnectionFlowManager = manager
  }
}

fun interface LinkConnectionHandling {
  fun handleConnectionFailure(t: Throwable, isInitialConnection: Boolean)
}

interface LinkConnectionLoop
