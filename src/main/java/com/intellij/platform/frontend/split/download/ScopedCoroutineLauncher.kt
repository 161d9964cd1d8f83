/*
 * Wraps a suspend block as a ScopedTask: the constructor captures a scope, a context and the
 * block, and launch starts the block as a coroutine there.
 */
package com.intellij.platform.frontend.split.download

import com.intellij.ide.scope.ScopedTask
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.ComponentManagerEx
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScopedCoroutineLauncher internal constructor(
  private val scope: CoroutineScope,
  private val context: CoroutineContext,
  private val block: suspend CoroutineScope.() -> Unit,
) : ScopedTask {
  /**
   * Read anew on each access from the application, which must implement ComponentManagerEx or the
   * cast throws.
   */
  override val coroutineScope: CoroutineScope
    get() = (ApplicationManager.getApplication() as ComponentManagerEx).coroutineScope


  // Runs in the scope given at construction, not in the application scope above.
  override fun launch() {
    // Returns at once without waiting for the job; the given context is combined with the scope's
    // own.
    scope.launch(context) { block() }
  }
}
