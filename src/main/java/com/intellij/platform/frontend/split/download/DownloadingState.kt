/*
 * Downloads a frontend client and its JDK, then starts that client as a separate process pointed
 * at the connection URL. DownloadingState is a ConnectionFlowResult whose execute call does this
 * work inside a cancellable modal progress. Cancellation passes on to the caller, while any other
 * failure is logged and recorded as a terminal connection error.
 */
package com.intellij.platform.frontend.split.download

import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.util.BuildNumber
import com.intellij.platform.frontend.split.connection.ConnectionCode
import com.intellij.platform.frontend.split.connection.state.ClientConnectionStateService
import com.intellij.platform.ide.progress.ModalTaskOwner
import com.intellij.platform.ide.progress.TaskCancellation
import com.intellij.platform.ide.progress.withModalProgress
import com.intellij.remoteDev.RemoteDevUtilBundle
import com.intellij.remoteDev.connection.JetBrainsClientDownloadInfo
import com.intellij.remoteDev.downloader.CodeWithMeClientDownloader
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import java.net.URI
import java.util.concurrent.CancellationException

class DownloadingState(
  private val url: URI,
  private val downloadInfo: JetBrainsClientDownloadInfo,
  val requiredBuildNumber: BuildNumber,
  val actualBuildNumber: BuildNumber
) : ConnectionFlowResult {
    override val title: String = "Separate Process"

    override suspend fun execute() {
        try {
            // Because the progress is cancellable, a user cancel ends this block with a
            // CancellationException, which is handled below.
            withModalProgress(ModalTaskOwner.guess(), RemoteDevUtilBundle.message("launcher.get.client.info"), TaskCancellation.cancellable())
            {
                val frontendPaths = CodeWithMeClientDownloader.downloadFrontendAndJdk(downloadInfo)
                // The eternal lifetime means the launched process is not bound to any scope that
                // ends here.
                CodeWithMeClientDownloader.runFrontendProcess(Lifetime.Eternal, url.toString(), frontendPaths)
            }
        }
        catch (ce: CancellationException) {
            LOG.info("Downloading a new client was cancelled. Rethrow")
            // This clause must come before the Throwable clause, or a user cancel would be turned
            // into an error state.
            throw ce
        }
        catch (ex: Throwable) {
            LOG.error("Unexpected exception", ex)
            // Any other failure in the download or launch ends the flow in a terminal state
            // instead of propagating.
            ClientConnectionStateService.setTerminalState(ConnectionCode.UNEXPECTED_ERROR.value,
              PlatformFrontendSplitBundle.message("connection.error.failed.download.new.client"))
        }
    }

    companion object {
        private val LOG = thisLogger()
    }
}
