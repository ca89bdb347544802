/*
 * Lets tests drive the host from the test thread. Start-up happens once per JVM, links and UI
 * checks go through the stub Main and the event dispatch thread, and anything that would exit the
 * process is caught and returned as a status.
 */
package com.jetbrains.gateway

import com.intellij.ide.CliResult
import com.intellij.idea.Main
import com.jetbrains.gateway.connection.GatewayConnectionFrameManager
import com.jetbrains.gateway.connectionFrame.ConnectionFrameManagerImpl
import org.junit.jupiter.api.Assertions.fail
import java.awt.Component
import java.awt.Container
import java.security.Permission
import java.util.concurrent.CompletableFuture
import javax.swing.AbstractButton
import javax.swing.SwingUtilities

/**
 * lazy runs Main.start only on first use, so plugin.xml files are read and services registered
 * once, however many tests call startHost.
 */
private val started by lazy { Main.start() }

fun startHost() = started

fun openLink(link: String): CompletableFuture<CliResult> {
  startHost()
  return Main.openLink(link)
}

/**
 * The frame manager service has to be ConnectionFrameManagerImpl; its frame list is read on the
 * dispatch thread.
 */
fun connectionFrames() = onEdt { (GatewayConnectionFrameManager.getInstance() as ConnectionFrameManagerImpl).get() }

fun <T> onEdt(block: () -> T): T {
  var result: Result<T>? = null
  // runCatching carries an exception out of invokeAndWait, which would otherwise wrap it in
  // InvocationTargetException, and getOrThrow rethrows it on the caller's thread. invokeAndWait
  // itself throws if called from the dispatch thread.
  SwingUtilities.invokeAndWait { result = runCatching(block) }
  return result!!.getOrThrow()
}

/**
 * Checks up to 100 times, 50 ms apart (about 5 seconds plus the time the checks take), and fails
 * if find never returns non-null.
 */
fun <T : Any> waitFor(find: () -> T?): T {
  repeat(100) {
    onEdt(find)?.let { return it }
    Thread.sleep(50)
  }
  return fail("Timed out")
}

/**
 * Depth-first search: returns this component if it is a button with that text, otherwise the first
 * match among its descendants, or null.
 */
fun Component.button(text: String): AbstractButton? =
  if (this is AbstractButton && this.text == text) this else (this as? Container)?.components?.firstNotNullOfOrNull { it.button(text) }

private class Exit(val status: Int) : SecurityException()

/** The status with which [block] exits; the test's process goes on. */
fun exitStatus(block: () -> Unit): Int {
  /**
   * The manager allows every permission but turns an exit into Exit, so System.exit called inside
   * block comes back here as a status.
   */
  System.setSecurityManager(object : SecurityManager() {
    override fun checkPermission(perm: Permission) {}

    override fun checkExit(status: Int) = throw Exit(status)
  })
  try {
    block()
    // Reaching this line means block finished without exiting, which fails the test.
    return fail("No exit")
  }
  catch (e: Exit) {
    return e.status
  }
  finally {
    // Removing the manager afterwards lets later exits work as before.
    System.setSecurityManager(null)
  }
}
