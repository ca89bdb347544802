/*
 * Builds the AWT tray icon for a connection frame, with a popup menu to restore or disconnect and
 * an icon click that also restores. Returns null when the system tray is unsupported, and never
 * adds the icon to the tray itself, which is left to the caller. The image file is chosen by
 * platform, theme and display density.
 */
package com.jetbrains.gateway.connectionFrame

import com.intellij.ide.ui.laf.SystemDarkThemeDetector
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.SystemInfo
import com.intellij.util.ui.UIUtil
import java.awt.MenuItem
import java.awt.PopupMenu
import java.awt.SystemTray
import java.awt.Toolkit
import java.awt.TrayIcon
import java.util.function.Consumer

internal object TrayIconHelper {
  private val logger = Logger.getInstance(TrayIconHelper::class.java)

  fun create(processName: @NlsSafe String, restoreFrame: () -> Unit, disconnectFrame: () -> Unit): TrayIcon? {
    if (!SystemTray.isSupported()) {
      logger.info("Tray is not supported")
      return null
    }

    val menu = PopupMenu()

    val restore = MenuItem("Show status...")
    restore.addActionListener { restoreFrame() }
    menu.add(restore)

    val disconnect = MenuItem("Disconnect $processName")
    disconnect.addActionListener { disconnectFrame() }
    menu.add(disconnect)

    val trayIconName = "tray/${getTrayIconName()}"
    // Looked up on the class loader under tray/; getResource returns null if the file is absent.
    val url = TrayIconHelper::class.java.classLoader.getResource(trayIconName)
    val trayIcon = TrayIcon(Toolkit.getDefaultToolkit().getImage(url), processName, menu)
    // Scales the image to whatever size the tray slot has.
    trayIcon.isImageAutoSize = true
    trayIcon.addActionListener { restoreFrame() }

    return trayIcon
  }

  private fun getTrayIconName() = when {
    // The detector is built with an empty consumer only to read the current dark-theme state once.
    SystemInfo.isMac -> if (SystemInfo.isMacOSBigSur || SystemDarkThemeDetector.createDetector(Consumer{}).isDark) {
      if (UIUtil.isRetina()) "gateway_tray_white@2x.png" else "gateway_tray_white.png"
    }
    else {
      if (UIUtil.isRetina()) "gateway_tray_black@2x.png" else "gateway_tray_black.png"
    }
    else -> "gateway_tray_color.png"
  }
}
