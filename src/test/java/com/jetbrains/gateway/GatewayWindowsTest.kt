/*
 * Drives the Gateway windows through Swing on the event dispatch thread: the welcome frame and its
 * tab, connection frames opened by test links, the tray icon and the close dialog. The tests share
 * one started host and its application-wide state: the WelcomeFrame instance, the registered
 * services and the system properties. Every test ends by checking for the status-0 exit that
 * happens when its last Gateway window goes. Helpers post user actions such as closing a window or
 * clicking a tray item, and then poll for the outcome.
 */
package com.jetbrains.gateway

import com.intellij.openapi.wm.impl.welcomeScreen.WelcomeFrame
import com.intellij.projectImport.ProjectOpenProcessor
import com.jetbrains.gateway.api.GatewayUI
import com.jetbrains.gateway.connection.GatewayConnectionFrameManager
import com.jetbrains.gateway.connectionFrame.ConnectionFrame
import com.jetbrains.gateway.welcomeScreen.GatewayUIImpl
import com.jetbrains.gateway.welcomeScreen.GatewayWelcomeFrame
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.awt.SystemTray
import java.awt.Window
import java.awt.event.ActionEvent
import java.awt.event.WindowEvent
import javax.swing.*

class GatewayWindowsTest {
  // Waits for the link's promise, then picks the frame with that title, since other frames from
  // the same test may still be open.
  private fun connect(name: String): ConnectionFrame {
    openLink("jetbrains-gateway://test#$name").get()
    return connectionFrames().single { it.title == name }
  }

  // showIfNoProjectOpened reuses the current instance, so repeated calls return the same frame
  // until that frame is disposed.
  private fun showWelcomeFrame(): GatewayWelcomeFrame {
    startHost()
    return onEdt {
      WelcomeFrame.showIfNoProjectOpened()
      WelcomeFrame.getInstance() as GatewayWelcomeFrame
    }
  }

  // Sends the same event as the window's close button, so the frame's own close handling runs
  // instead of a plain dispose.
  private fun Window.close() = dispatchEvent(WindowEvent(this, WindowEvent.WINDOW_CLOSING))

  private fun answerCloseDialog(frame: ConnectionFrame, option: String) {
    // The close is posted with invokeLater so the test thread stays free to find and answer the
    // dialog it opens.
    SwingUtilities.invokeLater { frame.close() }
    val dialog = waitFor { Window.getWindows().find { it is JDialog && it.isShowing && it.title == "Close Connection" } }
    onEdt { dialog.button(option)!!.doClick() }
    // takeIf turns false into null, so waitFor keeps polling until the dialog has gone.
    waitFor { (!dialog.isShowing).takeIf { it } }
  }

  // Runs the item's action listeners with a synthetic event, as a click would; single() requires
  // exactly one tray icon and exactly one item with that label.
  private fun clickTrayMenu(item: String) = onEdt {
    val menu = SystemTray.getSystemTray().trayIcons.single().popupMenu
    val menuItem = (0 until menu.itemCount).map(menu::getItem).single { it.label == item }
    menuItem.actionListeners.forEach { it.actionPerformed(ActionEvent(menuItem, 0, null)) }
  }

  @Test
  fun `the welcome frame shows the Gateway tab alone and exits on closing when no connection frame is open`() {
    val welcome = showWelcomeFrame()
    val tabs = welcome.contentPane as JTabbedPane
    // The test sources also define ExtraWelcomeTab and TestProjectOpenProcessor, and neither may
    // show up here.
    assertEquals(listOf("Remote Development"), (0 until tabs.tabCount).map(tabs::getTitleAt))
    assertTrue(ProjectOpenProcessor.EXTENSION_POINT_NAME.extensions.isEmpty())
    val frame = connect("welcome")
    // Closing the welcome frame while a connection is open must not exit; the frame is disposed
    // and WelcomeFrame forgets it.
    onEdt { welcome.close() }
    assertNull(WelcomeFrame.getInstance())
    assertTrue(frame.isShowing)

    // This is a new instance, because the first welcome frame was disposed.
    val another = showWelcomeFrame()
    onEdt { frame.handle.terminate() }
    assertFalse(frame.isDisplayable)
    // With no connection frame left, closing the welcome frame ends the process with status 0.
    assertEquals(0, exitStatus { onEdt { another.close() } })
  }

  @Test
  fun `a connection closes the welcome frame or resets its tab, as the registry key says`() {
    val frame = connect("registry")
    val welcome = showWelcomeFrame()
    val content = (GatewayUI.getInstance() as GatewayUIImpl).content
    onEdt { content.add(JLabel("Connecting...")) }
    // Registry reads the key from this system property before the plugin.xml default, so setting
    // it switches closeWelcomeFrame's behaviour within one run.
    System.setProperty("gateway.close.welcome.frame.after.connection", "false")
    onEdt { GatewayConnectionFrameManager.getInstance().closeWelcomeFrame() }
    assertTrue(welcome.isShowing)
    // Only reset's hint label remains, so the tab was reset rather than the frame closed.
    assertEquals(1, content.componentCount)

    System.setProperty("gateway.close.welcome.frame.after.connection", "true")
    onEdt { GatewayConnectionFrameManager.getInstance().closeWelcomeFrame() }
    assertNull(WelcomeFrame.getInstance())
    // The connection frame is now the last window, so terminating it exits.
    assertEquals(0, exitStatus { onEdt { frame.handle.terminate() } })
  }

  @Test
  fun `the connection frame hides to the tray, comes back, asks before closing and disconnects`() {
    val frame = connect("tray")
    // The frame's content pane directly holds the label that TestHandle.createComponent makes.
    assertEquals("Connected to tray", onEdt { frame.contentPane.components.filterIsInstance<JLabel>().single().text })
    onEdt { frame.button("Connect to Another IDE")!!.doClick() }
    val welcome = WelcomeFrame.getInstance() as GatewayWelcomeFrame
    assertTrue(welcome.isShowing)

    // Hiding to the tray keeps the frame alive but invisible; showing it again from the tray menu
    // also removes the tray icon.
    onEdt { frame.button("Hide to tray")!!.doClick() }
    assertFalse(frame.isVisible)
    clickTrayMenu("Show status...")
    assertTrue(frame.isVisible)
    assertTrue(SystemTray.getSystemTray().trayIcons.isEmpty())

    // Cancel keeps the frame, Hide to Tray hides it just as the button does, and Disconnect
    // (below) disposes it.
    answerCloseDialog(frame, "Cancel")
    assertTrue(frame.isVisible)
    answerCloseDialog(frame, "Hide to Tray")
    assertFalse(frame.isVisible)
    // The tray menu offers a disconnect item named after the connection's title.
    clickTrayMenu("Disconnect tray")
    assertFalse(frame.isDisplayable)
    assertTrue(SystemTray.getSystemTray().trayIcons.isEmpty())

    val another = connect("dialog")
    answerCloseDialog(another, "Disconnect")
    assertFalse(another.isDisplayable)
    // The welcome frame opened by "Connect to Another IDE" is the last window left.
    assertEquals(0, exitStatus { onEdt { welcome.close() } })
  }
}
