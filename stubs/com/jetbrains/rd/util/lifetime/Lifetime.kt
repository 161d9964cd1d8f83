// Stand-in for rd lifetimes: termination actions run once.
package com.jetbrains.rd.util.lifetime

open class Lifetime {
  protected val actions = mutableListOf<() -> Unit>()
  protected var terminated = false

  fun onTermination(action: () -> Unit) {
    val registered = synchronized(actions) { !terminated && actions.add(action) }
    if (!registered) action()
  }

  companion object {
    val Eternal = Lifetime()
  }
}

class LifetimeDefinition : Lifetime() {
  /**
   * Runs actions in registration order; rd runs them in reverse.
   */
  fun terminate() = synchronized(actions) {
    if (terminated) emptyList() else actions.toList().also { terminated = true; actions.clear() }
  }.forEach { it() }
}
