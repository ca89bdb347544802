// Stand-in for the IntelliJ Platform: the welcome screen's frame and its tabs.
package com.intellij.openapi.wm

import com.intellij.openapi.extensions.ExtensionPointName
import javax.swing.JComponent
import javax.swing.JFrame

interface WelcomeTabFactory {
  /** The tab's title is the component's name. */
  fun createWelcomeTab(): JComponent

  companion object {
    val WELCOME_TAB_FACTORY_EP = ExtensionPointName<WelcomeTabFactory>("com.intellij.welcomeTabFactory")
  }
}

interface WelcomeFrameProvider {
  fun createFrame(): JFrame
}
