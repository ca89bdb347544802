/*
 * Shows one dialog per Gateway connection handle, holding the handle's own component plus a bottom
 * row of buttons, and, where the system tray is supported, a tray icon that can stand in for the
 * hidden window. Closing the window asks whether to disconnect, hide to tray or cancel.
 * Disconnecting ends the handle's lifetime, and the termination callback set in init removes the
 * tray icon and then either exits the application or disposes the dialog. Construction finishes in
 * layoutPanel, which decides whether the dialog starts visible or hidden in the tray.
 */
@file:JvmName("ConnectionFrameKt")

package com.jetbrains.gateway.connectionFrame

import com.intellij.ide.impl.ProjectUtil
import com.intellij.ide.plugins.newui.HorizontalLayout
import com.intellij.openapi.Disposable
import com.intellij.openapi.MnemonicHelper
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.SystemInfo
import com.intellij.openapi.wm.impl.welcomeScreen.WelcomeFrame
import com.intellij.util.getApplication
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.intellij.util.ui.components.BorderLayoutPanel
import com.jetbrains.gateway.GatewayBundle.message
import com.jetbrains.gateway.api.GatewayConnectionHandle
import com.jetbrains.gateway.connection.GatewayConnectionFrameManager
import com.jetbrains.rd.util.lifetime.onTermination
import java.awt.SystemTray
import java.awt.TrayIcon
import java.awt.Window
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import javax.swing.BorderFactory
import javax.swing.JButton
import javax.swing.JDialog
import javax.swing.JPanel

/**
 * Read only when a frame is constructed, as the JDialog owner, so changing it later does not
 * reparent existing frames.
 */
internal var window: Window? = null

class ConnectionFrame internal constructor(
  val handle: GatewayConnectionHandle
) : JDialog(window), Disposable {

  private val panel = BorderLayoutPanel()
  /**
   * Null when the tray is unsupported; the tray button and hide-on-start both depend on it being
   * non-null.
   */
  private val trayIcon: TrayIcon?

  init {
    // Closing is left to the listener below, so the window stays open until the user picks an
    // option.
    defaultCloseOperation = DO_NOTHING_ON_CLOSE
    contentPane = panel

    title = handle.title

    trayIcon = TrayIconHelper.create(title,
      disconnectFrame = this::disconnect,
      restoreFrame = this::restoreFromTray)

    addWindowListener(object : WindowAdapter() {
      override fun windowClosing(e: WindowEvent) {
        // Option 1 (Hide to Tray) is the default; a result of 0 disconnects, 1 hides, and any
        // other result (Cancel, or dismissing the dialog) leaves the frame as it is.
        val res = Messages.showDialog(
          message("connectionFrame.disconnectDialog.message", handle.title),
          message("connectionFrame.disconnectDialog.title"),
          arrayOf("Disconnect", "Hide to Tray", "Cancel"),
          1,
          Messages.getWarningIcon()
        )
        if (res == 0) {
          disconnect()
        }
        else if (res == 1) {
          hideToTray()
        }
      }
    })

    handle.lifetime.onTermination {
      trayIcon?. let { tray -> SystemTray.getSystemTray().remove(tray) }

      val openProjects = ProjectUtil.getOpenProjects()

      // Exit the application when nothing else is left open besides this frame
      if (openProjects.isEmpty() && WelcomeFrame.getInstance() == null && (GatewayConnectionFrameManager.getInstance() as ConnectionFrameManagerImpl).get().all { it === this }) {
        ApplicationManager.getApplication().exit()
      }
      else {
        Disposer.dispose(this)
      }
    }

    UIUtil.decorateWindowHeader(rootPane)
    // The title bar's cleanup runnable is tied to this dialog's disposal.
    UIUtil.setCustomTitleBar(this, rootPane) { runnable -> Disposer.register(this, Disposable { runnable.run() }) }

    MnemonicHelper.init(this)
    // Parents the dialog to the application, so it is disposed at shutdown if nothing disposed it
    // earlier.
    Disposer.register(getApplication(), this)

    // Runs last because it reads trayIcon and handle and makes the window visible or hidden.
    layoutPanel()
  }

  private fun layoutPanel() {
    val buttonsPanel = JPanel(HorizontalLayout(0))
    buttonsPanel.border = BorderFactory.createEmptyBorder(10, 10, 10, 10)
    panel.addToBottom(buttonsPanel)

    val connectButton = JButton(message("connectionFrame.connectToAnotherIDEButton"))
    connectButton.addActionListener { WelcomeFrame.showIfNoProjectOpened() }
    buttonsPanel.add(connectButton)

    if (trayIcon != null) {
      val target = if (SystemInfo.isMac) "menu bar" else "tray"
      val backToTrayButton = JButton(message("connectionFrame.hideToTrayButton", target))
      backToTrayButton.addActionListener(object : ActionListener {
        override fun actionPerformed(it: ActionEvent) {
          hideToTray()
        }
      })
      buttonsPanel.add(backToTrayButton)
    }

    // The center content comes entirely from the handle.
    panel.addToCenter(handle.createComponent())

    // JBUI.size scales 600x500 for the current UI scale before pack.
    preferredSize = JBUI.size(600, 500)
    pack()

    setLocationRelativeTo(null)

    // Short-circuits, so the icon is only added when it exists and the handle asks to start
    // hidden; if adding fails, the window is shown instead, so it never starts hidden without an
    // icon.
    if (trayIcon != null && handle.hideToTrayOnStart() && setupTrayIcon()) {
      logger.info("Hide window '${title}' into tray on startup")
      isVisible = false
    }
    else {
      logger.info("Window '${title}': show on startup")
      isVisible = true
      requestFocus()
    }
  }

  private fun hideToTray() {
    // Guards against adding the icon a second time for an already hidden window.
    if (!isVisible) {
      logger.error("Window '${title}' is already hidden")
      return
    }

    // The window stays visible when the icon could not be added, leaving the user a way back.
    if (setupTrayIcon()) {
      logger.info("Hide window '${title}' into tray")
      isVisible = false
    }
  }

  private fun restoreFromTray() {
    if (isVisible) {
      logger.error("Window '${title}' is already shown")
      return
    }

    logger.info("Restore window '${title}' from tray")
    // The icon is present in the tray only while the window is hidden.
    SystemTray.getSystemTray().remove(trayIcon)
    isVisible = true
  }

  private fun disconnect() {
    logger.info("Disconnect '$title'")
    // Removing the tray icon and disposing the dialog are left to the lifetime termination
    // callback in init.
    handle.terminate()
  }

  /**
   * Catching Throwable turns any tray failure into a logged warning and false.
   */
  private fun setupTrayIcon(): Boolean {
    return try {
      SystemTray.getSystemTray().add(trayIcon)
      true
    } catch (ex: Throwable) {
      logger.warn(ex)
      false
    }
  }

  companion object {
    private val logger = Logger.getInstance(ConnectionFrame::class.java)
  }
}
