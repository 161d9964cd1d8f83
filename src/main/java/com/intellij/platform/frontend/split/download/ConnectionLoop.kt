/*
 * Handles connection events one at a time and keeps at most one connection job, shared with the
 * caller through the two Ref holders. A cancel event stops that job and clears it. A URL event
 * either starts a new connection flow, when no job is running, or passes the new URL into the
 * running job's info flow. Any failure to create a flow ends the owner's lifecycle.
 */
package com.intellij.platform.frontend.split.download

import com.intellij.openapi.diagnostic.logger
import com.intellij.platform.frontend.split.connection.ThinClientConnectionInfoProvider
import com.intellij.platform.frontend.split.connection.link.ConnectionFlowArguments
import com.intellij.platform.frontend.split.connection.state.ClientConnectionStateService
import com.intellij.platform.frontend.split.link.ConnectionFlowManager
import com.intellij.platform.split.connection.impl.ConnectionFlowService
import java.net.URI
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Both Ref objects are shared state, so any other holder of them sees the connection and URI this
 * collector writes.
 */
internal class ConnectionLoop(
  private val connection: Ref.ObjectRef<ConnectionHolder?>,
  private val currentUri: Ref.ObjectRef<URI?>,
  private val owner: ThinClientController,
  private val scope: CoroutineScope,
) : FlowCollector<ConnectionEvent> {
  private val logger = logger<ConnectionLoop>()

  override suspend fun emit(value: ConnectionEvent) {
    when (value) {
      is CancelConnectionEvent -> {
        logger.info("Connection Loop. Requested cancellation for connection")

        // cancelAndJoin waits until the old loop has stopped before the holder is cleared, so a
        // later URL event cannot start a second loop alongside it.
        connection.element?.job?.cancelAndJoin()
        connection.element = null
      }
      is UrlUpdateEvent -> {
        val uri = value.url
        // The expired-link flag is reset only when the URL really changes, so a repeated URL
        // leaves it as it is.
        if (currentUri.element != uri) {
          ConnectionFlowService.getInstance().setLinkExpired(false)
          currentUri.element = uri
        }
        val currentConnection = connection.element
        // @formatter:off
        when {
          // A holder whose job has finished or been cancelled counts as no connection, so a fresh
          // flow is created.
          currentConnection == null || !currentConnection.job.isActive -> {
            val connectionArgs = ConnectionFlowArguments(owner.clientContext, uri)
            when (val flow = (ConnectionFlowManager.getInstance() as ThinClientConnectionFlowManager).createFlow(connectionArgs)) {
              is FailedState -> {
                val currentState = ClientConnectionStateService.getInstance().state.get()
                logger.info("Connection Loop. Connection flow creation has failed. Current state: $currentState")
                // Give up and terminate
                owner.lifecycle.terminate()
              }
              is UnsupportedUrlResult -> {
                logger.error("Connection Loop. Received unsupported url: $uri")
                // Give up and terminate
                owner.lifecycle.terminate()
              }
              is DownloadingState -> {
                logger.error("Connection Loop. Current version is not compatible. Required: ${flow.requiredBuildNumber}, actual: ${flow.actualBuildNumber}")
                // Give up and terminate
                owner.lifecycle.terminate()
              }
              is ConnectionCreatedResult -> {
                logger.info("Connection Loop. Connection flow has been created successfully.")
                // The info flow is stored in the holder so that later URL events can reach the
                // running link loop without restarting it.
                val infoProvider = MutableStateFlow(ThinClientConnectionInfoProvider(uri))
                connection.element = ConnectionHolder(infoProvider, scope.launch(CoroutineName("Connection Loop")) { owner.linkLoop(infoProvider, flow) })
              }
            }
          }
          else -> {
            logger.info("Connection Loop. Update url: <${currentConnection.flow.value.url}> -> <${uri}>")
            // Only the provider is replaced, and the existing job keeps running.
            currentConnection.flow.value = ThinClientConnectionInfoProvider(uri)
          }
        }
        // @formatter:on
      }
    }
  }

}
