// Stand-in for the IntelliJ Platform: disposal tree, operating system, keys and annotations.
package com.intellij.openapi.util

import com.intellij.openapi.Disposable
import java.util.IdentityHashMap

object Disposer {
  private val children = IdentityHashMap<Disposable, MutableList<Disposable>>()

  fun register(parent: Disposable, child: Disposable) {
    children.getOrPut(parent) { mutableListOf() } += child
  }

  /** Disposes the children of [disposable] (last registered first), then [disposable] itself. */
  fun dispose(disposable: Disposable) {
    children.remove(disposable)?.asReversed()?.forEach(::dispose)
    children.values.forEach { it.remove(disposable) }
    disposable.dispose()
  }
}

object SystemInfo {
  private val osName = System.getProperty("os.name")
  val isWindows = osName.startsWith("Windows")
  val isLinux = osName.startsWith("Linux")
  val isMac = osName.startsWith("Mac")
  val isMacOSBigSur = isMac && System.getProperty("os.version").substringBefore('.').toInt() >= 11
}

class Key<T>(val name: String)

@Target(AnnotationTarget.TYPE)
annotation class NlsSafe
