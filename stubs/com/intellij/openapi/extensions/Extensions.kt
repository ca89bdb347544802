// Stand-in for the IntelliJ Platform: extension points and the extensions that plugin.xml files register.
package com.intellij.openapi.extensions

import com.intellij.openapi.application.ApplicationManager

class ExtensionComponentAdapter(val className: String, private val loader: ClassLoader) {
  val instance: Any by lazy { Class.forName(className, true, loader).getDeclaredConstructor().newInstance() }
}

class ExtensionPoint<T> {
  internal val adapters = mutableListOf<ExtensionComponentAdapter>()

  @Suppress("UNCHECKED_CAST")
  val extensions: List<T>
    get() = adapters.map { it.instance as T }

  /** Keeps the extensions that [extensionClassNameFilter] accepts and drops the others. */
  fun unregisterExtensions(extensionClassNameFilter: (String, ExtensionComponentAdapter) -> Boolean, stopAfterFirstMatch: Boolean) {
    val iterator = adapters.iterator()
    while (iterator.hasNext()) {
      val adapter = iterator.next()
      if (!extensionClassNameFilter(adapter.className, adapter)) {
        iterator.remove()
        if (stopAfterFirstMatch) return
      }
    }
  }
}

class ExtensionsArea {
  private val points = HashMap<String, ExtensionPoint<*>>()

  @Suppress("UNCHECKED_CAST")
  internal fun <T> getExtensionPoint(name: String) = points.getOrPut(name) { ExtensionPoint<T>() } as ExtensionPoint<T>

  fun <T> getExtensionPoint(name: ExtensionPointName<T>): ExtensionPoint<T> = getExtensionPoint(name.name)
}

class ExtensionPointName<T>(val name: String) {
  val extensions: List<T>
    get() = ApplicationManager.getApplication().extensionArea.getExtensionPoint(this).extensions
}
