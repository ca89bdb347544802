/*
 * Welcome frame whose close button does not simply close the window. setupCloseAction turns off
 * the default close operation and routes closing through close(). close() exits the whole
 * application when no projects and no connection frames are open, and otherwise only disposes this
 * frame.
 */
package com.jetbrains.gateway.welcomeScreen

import com.intellij.ide.impl.ProjectUtil
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.impl.welcomeScreen.FlatWelcomeFrame
import com.jetbrains.gateway.connection.GatewayConnectionFrameManager
import com.jetbrains.gateway.connectionFrame.ConnectionFrameManagerImpl
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import javax.swing.WindowConstants

class GatewayWelcomeFrame : FlatWelcomeFrame() {

  override fun setupCloseAction() {
    defaultCloseOperation = WindowConstants.DO_NOTHING_ON_CLOSE
    addWindowListener(object : WindowAdapter() {
      override fun windowClosing(e: WindowEvent) {
        close()
      }
    })
  }

  fun close() {
    if (ProjectUtil.getOpenProjects().isEmpty()) {
      // The cast throws ClassCastException if the registered manager is a different
      // implementation.
      val cfManager = GatewayConnectionFrameManager.getInstance() as ConnectionFrameManagerImpl
      if (cfManager.get().isEmpty()) {
        // Returning here skips Disposer.dispose when the application exits.
        ApplicationManager.getApplication().exit()
        return
      }
    }
    Disposer.dispose(this)
  }
}
