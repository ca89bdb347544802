// Stand-in for the IntelliJ Platform: the one welcome frame, made by the first welcome frame provider.
package com.intellij.openapi.wm.impl.welcomeScreen

import com.intellij.ide.impl.ProjectUtil
import com.intellij.openapi.Disposable
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.wm.WelcomeFrameProvider
import com.intellij.openapi.wm.WelcomeTabFactory
import javax.swing.JFrame
import javax.swing.JTabbedPane

object WelcomeFrame {
  internal var instance: JFrame? = null

  fun getInstance() = instance

  fun showIfNoProjectOpened() {
    if (ProjectUtil.getOpenProjects().isNotEmpty()) return
    val frame = instance ?: ExtensionPointName<WelcomeFrameProvider>("com.intellij.welcomeFrameProvider").extensions.first()
      .createFrame().also { instance = it }
    frame.isVisible = true
    frame.toFront()
  }
}

open class FlatWelcomeFrame : JFrame("Welcome"), Disposable {
  init {
    contentPane = JTabbedPane().apply { WelcomeTabFactory.WELCOME_TAB_FACTORY_EP.extensions.forEach { add(it.createWelcomeTab()) } }
    setupCloseAction()
    setSize(800, 600)
    setLocationRelativeTo(null)
  }

  /**
   * Closing only disposes the frame here; the platform's welcome frame exits the application when
   * closed.
   */
  protected open fun setupCloseAction() {
    defaultCloseOperation = DISPOSE_ON_CLOSE
  }

  override fun dispose() {
    super.dispose()
    if (WelcomeFrame.instance === this) WelcomeFrame.instance = null
  }
}
