/*
 * Result for a connection that has just been created. Its execute wraps the stored URL in a state
 * flow holding a single info provider and passes that flow to connect, where
 * ConnectionInfoCollector collects from it.
 */
package com.intellij.platform.frontend.split.download

import com.intellij.platform.frontend.split.connection.ThinClientConnectionInfoProvider
import java.net.URI
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ConnectionCreatedResult(private val userName: String, private val url: URI) : ConnectionFlowResult {
  override val title: String = "Connection Created"

  suspend fun connect(infoFlow: StateFlow<ThinClientConnectionInfoProvider?>, name: String) =
    ConnectionInfoCollector(infoFlow).collect()

  override suspend fun execute() = connect(MutableStateFlow(ThinClientConnectionInfoProvider(url)), userName)
}
