/*
 * Turns flow arguments into a result. A URL that no handler accepts gets an unsupported result.
 * Otherwise the implementing object, cast to ConnectionFlowFactory, resolves the connection.
 */
package com.intellij.platform.frontend.split.download

import com.intellij.platform.frontend.split.connection.ConnectionCode
import com.intellij.platform.frontend.split.connection.ConnectionHandler
import com.intellij.platform.frontend.split.connection.link.ConnectionFlowArguments
import com.intellij.platform.frontend.split.link.ConnectionFlowManager
import java.util.concurrent.CancellationException

interface ThinClientConnectionFlowManager : ConnectionFlowManager {
  suspend fun createFlow(args: ConnectionFlowArguments): ConnectionFlowResult {
    if (ConnectionHandler.EP.findFirstSafe { it.isApplicable(args.url) } == null) return UnsupportedUrlResult(args.url)
    return try {
      (this as ConnectionFlowFactory).resolveConnection(args)
    }
    catch (ce: CancellationException) {
      // Cancellation is rethrown so that it still reaches the caller. Any other throwable,
      // including a failed cast, becomes an unexpected-error failure that carries its text.
      throw ce
    }
    catch (t: Throwable) {
      FailedState(ConnectionCode.UNEXPECTED_ERROR, t.toString())
    }
  }
}
