// Stand-in for the IntelliJ Platform: registry keys, from a system property, else plugin.xml's default.
package com.intellij.openapi.util.registry

object Registry {
  internal val defaults = HashMap<String, String>()

  fun `is`(key: String) = (System.getProperty(key) ?: defaults.getValue(key)).toBoolean()
}
