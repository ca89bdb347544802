// Stand-in for the IntelliJ Platform: values kept across starts, in a file under the user's home.
package com.intellij.ide.util

import java.io.File
import java.util.Properties

object PropertiesComponent {
  private val file = File(System.getProperty("user.home"), ".gateway/options.properties")
  private val properties = Properties().apply { if (file.exists()) file.reader().use { load(it) } }

  fun getInstance() = this

  fun getValue(name: String): String? = properties.getProperty(name)

  fun setValue(name: String, value: String) {
    properties.setProperty(name, value)
    file.parentFile.mkdirs()
    file.writer().use { properties.store(it, null) }
  }
}
