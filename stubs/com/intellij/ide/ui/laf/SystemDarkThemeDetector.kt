// Stand-in for the IntelliJ Platform: whether macOS shows its dark theme.
package com.intellij.ide.ui.laf

import java.util.function.Consumer

class SystemDarkThemeDetector private constructor() {
  val isDark: Boolean
    get() = runCatching { ProcessBuilder("defaults", "read", "-g", "AppleInterfaceStyle").start().inputStream.reader().readText() }
      .getOrDefault("").trim() == "Dark"

  companion object {
    /**
     * The callback is ignored here; the platform's detector calls it when the theme changes.
     */
    fun createDetector(syncFunction: Consumer<Boolean>) = SystemDarkThemeDetector()
  }
}
