// Stand-in for the IntelliJ Platform extension points: a mutable list of registered extensions.
package com.intellij.openapi.extensions

import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.logger
import java.util.concurrent.CopyOnWriteArrayList

data class PluginId(val idString: String)

class ExtensionPointName<T : Any> {
  /**
   * Callers edit this list directly; the platform fills it from plugin descriptors.
   */
  val extensions: MutableList<T> = CopyOnWriteArrayList()

  fun findFirstSafe(predicate: (T) -> Boolean): T? =
    extensions.firstOrNull { runCatching { predicate(it) }.getOrLogException(LOG) == true }

  inline fun <R : Any> computeSafeIfAny(processor: (T) -> R?): R? =
    extensions.firstNotNullOfOrNull { runCatching { processor(it) }.getOrLogException(LOG) }

  companion object {
    val LOG = logger<ExtensionPointName<*>>()
  }
}
