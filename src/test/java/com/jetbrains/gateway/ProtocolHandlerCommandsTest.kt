/*
 * Runs the bin/gateway.sh launcher as child processes, with HOME and user.home pointed at a fresh
 * folder, so the desktop file, xdg-mime settings and stored options it touches stay out of the
 * real home. It checks the commands that install and uninstall the jetbrains-gateway link handler,
 * the refusal of an unreadable desktop file, and the handler's one-time registration on a
 * non-headless start.
 */
package com.jetbrains.gateway

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.io.File
import java.nio.file.Files
import java.nio.file.Path

/** Runs `bin/gateway.sh` as a user does, with its home in a new folder under target/. */
class ProtocolHandlerCommandsTest {
  /**
   * JUnit creates a new instance for each test, so each test starts from its own empty home.
   */
  private val home = Files.createTempDirectory(Path.of("target").toAbsolutePath(), "home").toFile()

  private val desktopFile get() = home.resolve(".local/share/applications/jetbrains-gateway.desktop")

  private fun gateway(vararg args: String, headless: Boolean = true): Pair<Int, String> {
    // redirectErrorStream merges stderr into the output read here, so messages from either stream
    // can be matched. The output is read to the end before waitFor so the child never blocks on a
    // full pipe.
    val process = ProcessBuilder(listOf("bin/gateway.sh") + args).redirectErrorStream(true).apply {
      environment()["HOME"] = home.path
      // JAVA_TOOL_OPTIONS reaches the JVM the script starts, so user.home and headless mode follow
      // the test; the third test turns headless off to start as on a desktop.
      environment()["JAVA_TOOL_OPTIONS"] = "-Duser.home=$home -Djava.awt.headless=$headless"
    }.start()
    val output = process.inputStream.reader().readText()
    return process.waitFor() to output
  }

  /**
   * Asks xdg-mime, under the same HOME, which desktop file handles the jetbrains-gateway scheme.
   */
  private fun xdgDefault() = ProcessBuilder("xdg-mime", "query", "default", "x-scheme-handler/jetbrains-gateway")
    .apply { environment()["HOME"] = home.path }.start().inputStream.reader().readText().trim()

  @Test
  fun `install registers the desktop file as the link handler, keeping its other keys, and uninstall removes it`() {
    desktopFile.parentFile.mkdirs()
    // A prior file with a custom key and an old Name checks that install rewrites its own keys and
    // keeps the others.
    desktopFile.writeText("[Desktop Entry]\nName=Old\nX-Custom=kept\n")
    assertEquals(0, gateway("installGatewayProtocolHandler").first)
    val lines = desktopFile.readLines()
    // Exec has to call the script by its canonical path with %u, the desktop-entry field code that
    // receives the link.
    assertTrue("Exec=\"${File("bin/gateway.sh").canonicalPath}\" %u" in lines)
    assertTrue("X-Custom=kept" in lines && "Name=JetBrains Gateway" in lines)
    assertEquals("jetbrains-gateway.desktop", xdgDefault())

    assertEquals(0, gateway("uninstallGatewayProtocolHandler").first)
    assertFalse(desktopFile.exists())
    // The short uninstall command also succeeds when the handler is already gone.
    assertEquals(0, gateway("uninstall").first)
  }

  @Test
  fun `install refuses a corrupted desktop file`() {
    desktopFile.parentFile.mkdirs()
    desktopFile.writeText("garbage")
    // Both the short install and installGatewayProtocolHandler fail with 1 and leave the file
    // untouched.
    val (code, output) = gateway("install")
    assertEquals(1, code)
    assertEquals(1, gateway("installGatewayProtocolHandler").first)
    assertTrue("Corrupted .desktop file" in output)
    assertEquals("garbage", desktopFile.readText())
  }

  @Test
  fun `the first start of a build on a desktop registers the handler, once`() {
    // A link with an unknown connector still starts the host on a desktop, which registers the
    // handler before answering with exit code 0.
    val (code, output) = gateway("jetbrains-gateway://nosuch#x", headless = false)
    assertEquals(0, code)
    assertTrue("Unknown connector: 'nosuch'" in output)
    assertTrue(desktopFile.delete())
    // After the file is deleted, a second start must not register again, so the first registration
    // is remembered somewhere other than the desktop file.
    gateway("jetbrains-gateway://nosuch#x", headless = false)
    assertFalse(desktopFile.exists())
  }
}
