/*
 * Base class for link connection loops. It stores the user name and failure handling for
 * subclasses, and connectionLoop keeps calling retryConnection until that call returns false.
 */
package com.intellij.platform.frontend.split.download

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.platform.frontend.split.connection.ThinClientConnectionInfoProvider
import com.intellij.platform.frontend.split.link.LinkConnectionHandling
import com.intellij.platform.frontend.split.link.LinkConnectionLoop
import kotlinx.coroutines.flow.MutableStateFlow

open class LinkConnectionLoopImpl(private val userName: String, private val handling: LinkConnectionHandling) : LinkConnectionLoop {
  val LOG: Logger = logger<LinkConnectionLoopImpl>()

  fun connectionName(): String = userName

  fun connectionHandling(): LinkConnectionHandling = handling

  suspend fun connectionLoop(info: MutableStateFlow<ThinClientConnectionInfoProvider>, connection: ConnectionCreatedResult) {
    // info.value is read again on each pass, so a URL put into the flow in the meantime drives the
    // next attempt and its log line.
    while (retryConnection(connection, info, info.value)) {
      LOG.info("Connection Loop. Retrying with ${info.value.url}")
    }
  }
}
