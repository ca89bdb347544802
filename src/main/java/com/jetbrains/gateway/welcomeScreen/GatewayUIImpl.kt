/*
 * Keeps the single panel of the Gateway welcome tab, named "Remote Development" because the tab
 * takes its title from that name, and reset replaces whatever the panel holds with one centred
 * hint label.
 */
package com.jetbrains.gateway.welcomeScreen

import com.intellij.util.ui.components.BorderLayoutPanel
import com.jetbrains.gateway.api.GatewayUI
import javax.swing.JLabel
import javax.swing.SwingConstants

class GatewayUIImpl : GatewayUI {
  val content = BorderLayoutPanel().apply { name = "Remote Development" }

  init {
    reset()
  }

  override fun reset() {
    content.removeAll()
    content.addToCenter(JLabel("Open a jetbrains-gateway:// link to connect to a remote IDE", SwingConstants.CENTER))
    // Without revalidate and repaint, a panel already on screen would keep its old layout and
    // pixels after removeAll.
    content.revalidate()
    content.repaint()
  }
}
