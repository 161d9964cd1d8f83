// Stand-in for the IntelliJ Platform component manager: a holder of a coroutine scope.
package com.intellij.openapi.components

import kotlinx.coroutines.CoroutineScope

interface ComponentManagerEx {
  val coroutineScope: CoroutineScope
}
