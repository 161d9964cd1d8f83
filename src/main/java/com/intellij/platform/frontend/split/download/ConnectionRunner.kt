/*
 * Helpers around a host connection. One records a session fingerprint built from the connection's
 * original URL and the host name. One runs a suspend block under a Lifetime that is ended when the
 * block finishes. One runs a block and reports any non-cancellation failure to a callback instead
 * of throwing. ConnectionRunner simply delegates to the first two.
 */
package com.intellij.platform.frontend.split.download

import com.intellij.platform.frontend.split.connection.ProtocolConnectionData
import com.jetbrains.rd.platform.codeWithMe.fingerprint.ClientFingerprint
import com.jetbrains.rd.platform.codeWithMe.fingerprint.FingerprintJsonManager
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.thinclient.connection.ThinClientConnectionManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

fun writeFingerprint(
    connectionData: ProtocolConnectionData
) {
    val fingerprint =
        ClientFingerprint.from(
            connectionData.connectionData.originalUrl,
            kotlin.runCatching { ThinClientConnectionManager.getHostName() }.getOrDefault("<unknown>"),
        )
    FingerprintJsonManager().writeSessionFingerprint(fingerprint)
}

// Runs the block with a fresh lifetime that is terminated afterwards, even on cancellation.
private suspend fun <T> runWithLifetime(block: suspend (Lifetime, CoroutineScope) -> T): T {
    val lifetimeDef = LifetimeDefinition()
    return try {
        // coroutineScope waits for every child launched in the passed scope, so the lifetime is
        // terminated only after they finish.
        coroutineScope {
            block(lifetimeDef, this)
        }
    }
    finally {
        withContext(NonCancellable) {
            lifetimeDef.terminate()
        }
    }
}

internal object ConnectionRunner {
    suspend fun <T> runWithConnection(block: suspend (Lifetime, CoroutineScope) -> T): T = runWithLifetime(block)

    fun hostConnected(data: ProtocolConnectionData) = writeFingerprint(data)
}

// The block's value, or null once its failure (other than a cancellation) is handed to failCallback.
internal inline fun <T> runSafely(failCallback: (Throwable) -> Unit, block: () -> T): T? =
    try {
        block()
    }
    catch (ce: CancellationException) {
        // Rethrown so cancellation propagates rather than being reported as a failure.
        throw ce
    }
    catch (t: Throwable) {
        failCallback(t)
        null
    }
