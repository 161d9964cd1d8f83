// Stand-in for rd lifetimes: termination actions run once.
package com.jetbrains.rd.util.lifetime

open class Lifetime {
  protected val actions = mutableListOf<() -> Unit>()
  protected var terminated = false

  fun onTermination(action: () -> Unit) {
    synchronized(actions) { if (!terminated) return actions.plusAssign(action) }
    action()
  }

  companion object {
    val Eternal = Lifetime()
  }
}

class LifetimeDefinition : Lifetime() {
  fun terminate() = synchronized(actions) {
    if (terminated) emptyList() else actions.toList().also { terminated = true; actions.clear() }
  }.forEach { it() }
}
