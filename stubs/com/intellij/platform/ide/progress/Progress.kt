// Stand-in for the IntelliJ Platform modal progress: no dialog, the action just runs.
package com.intellij.platform.ide.progress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

object ModalTaskOwner {
  fun guess() = this
}

object TaskCancellation {
  fun cancellable() = this
}

suspend fun <T> withModalProgress(owner: ModalTaskOwner, title: String, cancellation: TaskCancellation, action: suspend CoroutineScope.() -> T): T =
  coroutineScope(action)
