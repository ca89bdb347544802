package com.jetbrains.gateway

import com.intellij.ide.CliResult
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.util.concurrent.ExecutionException

class GatewayProtocolHandlerTest {
  @Test
  fun `a link opens a connection frame through its connector, and the last frame to go ends the application`() {
    // -1 with no message means the connection went through, and Main.main keeps running on it
    // instead of exiting.
    assertEquals(CliResult(-1, null), openLink("jetbrains-gateway://test#demo").get())
    val frame = connectionFrames().single()
    assertTrue(frame.isShowing)
    assertEquals("demo", frame.title)

    // Terminating the handle's lifetime closes the last frame, which has to exit the process with
    // status 0; exitStatus catches that exit.
    assertEquals(0, exitStatus { onEdt { frame.handle.terminate() } })
    assertFalse(frame.isDisplayable)
    assertTrue(connectionFrames().isEmpty())
  }

  @Test
  fun `links that connect to nothing are answered with a message or an error`() {
    assertEquals(CliResult(0, "Host unreachable"), openLink("jetbrains-gateway://test#unreachable").get())
    // An exception that is not a MessageError fails the future, so get wraps it in
    // ExecutionException.
    val error = assertThrows<ExecutionException> { openLink("jetbrains-gateway://test#broken").get() }
    assertEquals("Connector broken", error.cause!!.message)
    // Without '#', the whole rest of the link is taken as the connector key, and the link is
    // refused.
    assertEquals(CliResult(0, "Invalid URL: 'test'; no connector is named"), openLink("jetbrains-gateway://test").get())
    assertEquals(CliResult(0, "Unknown connector: 'nosuch'"), openLink("jetbrains-gateway://nosuch#x").get())
    assertEquals(CliResult(0, "Invalid URL: 'jetbrainsgateway://test#x'; should start with 'jetbrains-gateway://'"),
                 openLink("jetbrainsgateway://test#x").get())
  }
}
