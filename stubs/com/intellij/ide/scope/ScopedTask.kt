// Stand-in for the IntelliJ Platform scoped task: something launched in a coroutine scope.
package com.intellij.ide.scope

import kotlinx.coroutines.CoroutineScope

interface ScopedTask {
  val coroutineScope: CoroutineScope
  fun launch()
}
