// Stand-in for the IntelliJ Platform: whether macOS shows its dark theme.
package com.intellij.ide.ui.laf

import com.intellij.openapi.util.SystemInfo
import java.util.function.Consumer

class SystemDarkThemeDetector private constructor() {
  val isDark: Boolean
    get() = SystemInfo.isMac && runCatching {
      ProcessBuilder("defaults", "read", "-g", "AppleInterfaceStyle").start().inputStream.reader().readText().trim() == "Dark"
    }.getOrDefault(false)

  companion object {
    fun createDetector(syncFunction: Consumer<Boolean>) = SystemDarkThemeDetector()
  }
}
