// Stand-in for the JetBrains Client connection state: keeps the last terminal state (code, message).
package com.intellij.platform.frontend.split.connection.state

import java.util.concurrent.atomic.AtomicReference

class ClientConnectionStateService {
  val state = AtomicReference<Pair<Int, String>?>()

  companion object {
    private val instance = ClientConnectionStateService()
    fun getInstance() = instance
    fun setTerminalState(code: Int, message: String) = instance.state.set(code to message)
  }
}
