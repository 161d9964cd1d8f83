/*
 * Turns connection arguments into a connection flow result and runs it. resolveFlow first asks the
 * link flow handler extensions for a flow. If none supplies one, it resolves connection data on
 * the IO dispatcher and compares the host build with this client's build to choose between
 * downloading and connecting. Failures during resolution become FailedState values instead of
 * propagating, except cancellation, which is rethrown. connectInThisProcess refuses to execute a
 * downloading result and records a terminal state instead.
 */
package com.intellij.platform.frontend.split.download

import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.platform.frontend.split.connection.ConnectionCode
import com.intellij.platform.frontend.split.connection.ConnectionHandler
import com.intellij.platform.frontend.split.connection.PlatformFrontendSplitConnectionBundle
import com.intellij.platform.frontend.split.connection.link.ConnectionFlowArguments
import com.intellij.platform.frontend.split.connection.link.LinkConnectionFlowHandler
import com.intellij.platform.frontend.split.connection.state.ClientConnectionStateService
import com.intellij.platform.frontend.split.link.ConnectionFlowManager
import com.intellij.platform.frontend.split.link.LinkConnectionHandling
import com.intellij.platform.frontend.split.link.LinkConnectionLoop
import com.intellij.remoteDev.downloader.CodeWithMeClientDownloader
import com.intellij.remoteDev.downloader.exceptions.ErrorHttpResponseException
import com.jetbrains.rd.platform.util.IdeaRdLoggerFactor
import com.jetbrains.rd.util.ILoggerFactory
import com.jetbrains.rd.util.Statics
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.connection.ThinClientConnectionManager
import java.net.URI
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConnectionFlowFactory : ThinClientConnectionFlowManager {
  init {
    // Pushes IdeaRdLoggerFactor onto the ILoggerFactory statics each time an instance is
    // constructed, before any flow is resolved.
    Statics.of(ILoggerFactory::class).push(IdeaRdLoggerFactor)
  }

  val logger: Logger = logger<ConnectionFlowFactory>()

  override suspend fun connect(connectionFlowArgs: ConnectionFlowArguments) {
    val connectionFlow = resolveFlow(connectionFlowArgs)
    connectionFlow.execute()
  }

  override suspend fun connectInThisProcess(connectionFlowArgs: ConnectionFlowArguments) {
    val connectionFlowResult = resolveFlow(connectionFlowArgs)
    // A DownloadingState means the host and client builds did not match, so this path sets the
    // LAUNCHED_IN_OTHER_PROCESS terminal state and returns without executing the result.
    if (connectionFlowResult is DownloadingState) {
      logger.error("Unable to run client in a separate process due to incompatible version")
      ClientConnectionStateService.setTerminalState(
        ConnectionCode.LAUNCHED_IN_OTHER_PROCESS.value,
        PlatformFrontendSplitBundle.message("connection.status.launched.in.other.process")
      )
      return
    }
    connectionFlowResult.execute()
  }

  override fun createConnectionLoop(userName: String, handling: LinkConnectionHandling): LinkConnectionLoop =
    LinkConnectionLoopImpl(userName, handling)

  suspend fun resolveFlow(args: ConnectionFlowArguments): ConnectionFlowResult {
    // Every outcome, including failures, is returned as a ConnectionFlowResult, so callers only
    // need to call execute.
    val result = try {
      createFlowOrFallback(args)
    }
    catch (t: ErrorHttpResponseException) {
      logger.warn("Failed to create connection flow: message: ${t.message}", t)
      FailedState(ConnectionCode.CONNECTION_PROBLEM, t.presentableMessage)
    }
    catch (ce: CancellationException) {
      throw ce
    }
    catch (t: Throwable) {
      logger.error("Unexpected error", t)
      // The bundle message is used only when the throwable has no localized message.
      FailedState(
        ConnectionCode.UNEXPECTED_ERROR,
        t.localizedMessage ?: PlatformFrontendSplitConnectionBundle.message("connection.unexpected.problem")
      )
    }
    logger.info("Connection flow created: ${result.describe()}")
    return result
  }

  private suspend fun createFlowOrFallback(args: ConnectionFlowArguments): ConnectionFlowResult {

    // An extension-supplied flow takes precedence; connection data is resolved here only when no
    // extension produces a flow.
    val flow = LinkConnectionFlowHandler.EP.computeSafeIfAny { it.createFlow(args) }

    return if (flow != null) LinkFlowResult(flow)
    else withContext(Dispatchers.IO) {

      // The destructuring is positional, so the names follow the component order of
      // ConnectionFlowArguments; the third component is ignored.
      val (clientName, connector, _, failCallback) = args
      logger.info("Resolving connection data for ${connector.url} (user: ${connector.user}, access: ${connector.access})...")

      // If runSafely yields null, the flow ends with NO_CONNECTION_DATA and no version check is
      // made.
      val connectionData = runSafely(failCallback) {
        ThinClientConnectionManager.connectWithLink(connector, clientName)
      } ?: return@withContext FailedState(ConnectionCode.NO_CONNECTION_DATA)

      val downloadingState = checkDownloadRequired(connectionData.connectionData.originalUrl, connector)
      // A required download wins over connecting; ConnectionState is built only when
      // checkDownloadRequired returns null.
      downloadingState ?: ConnectionState(connectionData)
    }
  }

  /**
   * Returns null, meaning no download is needed, when the connector has no download info or the
   * builds match; otherwise it returns a DownloadingState carrying both versions.
   */
  internal fun checkDownloadRequired(url: URI, connector: ConnectionHandler.Connector): DownloadingState? {
    val downloadInfo = connector.jetBrainsClientDownloadInfo

    if (downloadInfo == null) {
      logger.info("There is no downloadInfo for: ${url}")
      return null
    }

    val serverVersion = downloadInfo.hostBuildNumber
    val clientVersion = ApplicationInfo.getInstance().build

    if (CodeWithMeClientDownloader.versionsMatch(serverVersion, clientVersion)) {
      logger.info("Versions matched.")
      return null
    }

    return DownloadingState(url, downloadInfo, serverVersion, clientVersion)
  }
}
