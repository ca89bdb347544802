// Stand-in for rd: lifetimes, ended by their definition.
package com.jetbrains.rd.util.lifetime

open class Lifetime {
  private val actions = mutableListOf<() -> Unit>()
  private var alive = true

  internal fun add(action: () -> Unit) {
    if (alive) actions += action else action()
  }

  /** Runs the termination actions, last added first. */
  protected fun terminateActions() {
    // No locking here, unlike rd.
    if (!alive) return
    alive = false
    actions.asReversed().forEach { it() }
    actions.clear()
  }
}

class LifetimeDefinition : Lifetime() {
  fun terminate() = terminateActions()
}

fun Lifetime.onTermination(action: () -> Unit) = add(action)
