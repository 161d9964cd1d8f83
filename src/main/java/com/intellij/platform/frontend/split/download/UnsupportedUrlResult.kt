/*
 * Result for a URL that no connection handler accepts. execute records the unsupported-URL code as
 * the terminal connection state, with the localized message followed by the URL.
 */
package com.intellij.platform.frontend.split.download

import com.intellij.platform.frontend.split.connection.ConnectionCode
import com.intellij.platform.frontend.split.connection.PlatformFrontendSplitConnectionBundle
import com.intellij.platform.frontend.split.connection.state.ClientConnectionStateService
import java.net.URI

class UnsupportedUrlResult(private val url: URI) : ConnectionFlowResult {
  override val title: String = "Unsupported URL"

  override suspend fun execute() {
    ClientConnectionStateService.setTerminalState(ConnectionCode.UNSUPPORTED_URL.value,
      "${PlatformFrontendSplitConnectionBundle.message("connection.unsupported.url")}: $url")
  }
}
