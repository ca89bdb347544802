// Stand-in for the IntelliJ Platform: sizes and window decoration.
package com.intellij.util.ui

import java.awt.Dimension
import java.awt.GraphicsEnvironment
import java.awt.Window
import javax.swing.JRootPane

object JBUI {
  /**
   * Unscaled here; the platform's JBUI.size scales by the IDE's UI scale.
   */
  fun size(width: Int, height: Int) = Dimension(width, height)
}

object UIUtil {
  fun isRetina() = !GraphicsEnvironment.isHeadless() &&
                   GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice.defaultConfiguration.defaultTransform.scaleX >= 2.0

  // Window headers and custom title bars are decorated on macOS only; the system draws them elsewhere.
  fun decorateWindowHeader(rootPane: JRootPane) {}

  fun setCustomTitleBar(window: Window, rootPane: JRootPane, onDispose: (Runnable) -> Unit) {}
}
