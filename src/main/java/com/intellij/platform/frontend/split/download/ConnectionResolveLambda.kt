/*
 * Resolves a connection URL by taking the first registered handler that accepts it and building
 * its connector, then returns the download-required result if there is one, otherwise a
 * created-connection result.
 */
package com.intellij.platform.frontend.split.download

import com.intellij.platform.frontend.split.connection.ConnectionHandler
import com.intellij.platform.frontend.split.connection.link.ConnectionFlowArguments

internal suspend fun ConnectionFlowFactory.resolveConnection(arguments: ConnectionFlowArguments): ConnectionFlowResult {
  // If no handler accepts the URL, this fails with an error naming the scheme.
  val handler = ConnectionHandler.EP.findFirstSafe { it.isApplicable(arguments.url) }
                ?: error("Unsupported URL scheme '${arguments.url.scheme}': ${arguments.url}")
  val connector = handler.createConnector(arguments.url)
  return checkDownloadRequired(arguments.url, connector)
         ?: ConnectionCreatedResult(arguments.userName, arguments.url)
}
