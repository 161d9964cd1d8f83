// Stand-in for the JetBrains Client connection flow service: link expiry, first-connection flag, host restart notices.
package com.intellij.platform.split.connection.impl

import kotlinx.coroutines.flow.MutableSharedFlow

class ConnectionFlowService {
  @Volatile private var linkExpired = false
  @Volatile var isInitialConnection = true
  val hostWillRestart = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

  fun setLinkExpired(expired: Boolean) {
    linkExpired = expired
  }

  companion object {
    private val instance = ConnectionFlowService()
    fun getInstance() = instance
  }
}
