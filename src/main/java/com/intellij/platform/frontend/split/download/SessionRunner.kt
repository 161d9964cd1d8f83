/*
 * Starts a session by logging the original URL from the connection data, then suspends while the
 * given view runs until it returns.
 */
package com.intellij.platform.frontend.split.download

import com.intellij.openapi.diagnostic.logger
import com.intellij.platform.frontend.split.connection.ProtocolConnectionData

internal object SessionRunner {
  private val LOG = logger<SessionRunner>()

  suspend fun processSolutions(data: ProtocolConnectionData, view: suspend () -> Unit) {
    LOG.info("Session started for ${data.connectionData.originalUrl}")
    view()
  }
}
