package com.jetbrains.gateway

import com.intellij.openapi.wm.WelcomeTabFactory
import com.intellij.projectImport.ProjectOpenProcessor
import com.jetbrains.gateway.api.ConnectionRequestor
import com.jetbrains.gateway.api.GatewayConnectionHandle
import com.jetbrains.gateway.api.GatewayUrlHandler
import com.jetbrains.gateway.connection.GatewayConnectionFrameManager
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.MessageError
import org.jetbrains.concurrency.Promise
import javax.swing.JLabel
import javax.swing.SwingUtilities

/** `jetbrains-gateway://test#NAME` opens a connection frame titled NAME. */
class TestConnector : GatewayUrlHandler {
  override fun tryConnect(connectorKey: String, url: String, requestor: ConnectionRequestor): Promise<*>? {
    // Returning null leaves the link to a connector with another key.
    if (connectorKey != "test") return null
    val promise = AsyncPromise<String>()
    // The frame is created on the dispatch thread, and the promise is settled only after create
    // returns, so a caller waiting on the link finds the frame already listed.
    SwingUtilities.invokeLater {
      when (url) {
        "unreachable" -> promise.setError(MessageError("Host unreachable"))
        "broken" -> promise.setError(IllegalStateException("Connector broken"))
        else -> GatewayConnectionFrameManager.getInstance().create(TestHandle(url)).also { promise.setResult(url) }
      }
    }
    return promise
  }
}

/**
 * The handle owns its LifetimeDefinition, so terminate ends the lifetime for which the frame
 * manager keeps the frame open.
 */
class TestHandle(override val title: String, val definition: LifetimeDefinition = LifetimeDefinition()) : GatewayConnectionHandle(definition) {
  override fun createComponent() = JLabel("Connected to $title")

  /**
   * false keeps a new connection's frame visible; the tests expect it to be showing right after
   * the link completes.
   */
  override fun hideToTrayOnStart() = false

  override fun terminate() = definition.terminate()
}

/**
 * Its tab would be titled Projects, since the tab's title is the component's name; the welcome
 * frame test expects no such tab.
 */
class ExtraWelcomeTab : WelcomeTabFactory {
  override fun createWelcomeTab() = JLabel("Projects").apply { name = "Projects" }
}

/**
 * Empty; GatewayWindowsTest expects no project open processor to be listed.
 */
class TestProjectOpenProcessor : ProjectOpenProcessor
