/*
 * Drives a connection loop from queued events. connect and cancel put events on an unbounded
 * channel, and run consumes them through ConnectionLoop alongside a host-restart collector until
 * lifecycle is terminated.
 */
package com.intellij.platform.frontend.split.download

import com.intellij.platform.frontend.split.link.LinkConnectionHandling
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.net.URI
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class ThinClientController(val clientContext: String, handling: LinkConnectionHandling) : LinkConnectionLoopImpl(clientContext, handling) {
  val lifecycle = LifetimeDefinition()
  private val events = Channel<ConnectionEvent>(Channel.UNLIMITED)

  // Handles the events until the lifecycle is terminated.
  suspend fun run() = coroutineScope {
    val loop = launch {
      ScopedCoroutineLauncher(this, CoroutineName("Host Restarts"), collectHostRestarts).launch()
      events.receiveAsFlow().collect(ConnectionLoop(Ref.ObjectRef(), Ref.ObjectRef(), this@ThinClientController, this))
    }
    // run's coroutineScope waits for this job, so run returns only after termination cancels it.
    lifecycle.onTermination { loop.cancel() }
  }

  /**
   * Never suspends. The unbounded channel buffers any links sent before run starts consuming.
   */
  fun connect(url: URI) = events.trySend(UrlUpdateEvent(url))

  fun cancel() = events.trySend(CancelConnectionEvent)
}
