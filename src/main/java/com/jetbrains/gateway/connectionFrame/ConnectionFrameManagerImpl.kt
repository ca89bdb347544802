/*
 * Keeps the list of live connection frames, one per create call, and handles the welcome frame
 * once a connection is made. Each frame is added for its handle's lifetime, so it leaves the list
 * when that lifetime ends. ConnectionFrame reads a snapshot through get to decide whether it is
 * the last window left. Both entry points assert the dispatch thread.
 */
package com.jetbrains.gateway.connectionFrame

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.wm.impl.welcomeScreen.WelcomeFrame
import com.intellij.util.getApplication
import com.jetbrains.gateway.api.GatewayConnectionHandle
import com.jetbrains.gateway.api.GatewayUI
import com.jetbrains.gateway.connection.GatewayConnectionFrameManager
import com.jetbrains.gateway.welcomeScreen.GatewayWelcomeFrame
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.onTermination

class ConnectionFrameManagerImpl : GatewayConnectionFrameManager {

  /**
   * A plain list with no locking; the dispatch-thread assertions are what keep access
   * single-threaded.
   */
  private val frames: MutableList<ConnectionFrame> = mutableListOf()

  override fun create(handle: GatewayConnectionHandle) {
    getApplication().assertIsDispatchThread()

    logger.debug("Create connection frame for ${handle.title}")

    handle.lifetime.onTermination {
      logger.debug("Close connection frame for ${handle.title}")
    }

    val frame = ConnectionFrame(handle)
    // addUnique ties the entry to the handle's lifetime, removing it on termination.
    frames.addUnique(handle.lifetime, frame)
  }

  override fun closeWelcomeFrame() {
    getApplication().assertIsDispatchThread()

    // With the registry flag set, the welcome frame is closed (the cast assumes it is a
    // GatewayWelcomeFrame); otherwise the Gateway UI is reset and the welcome frame remains.
    if (Registry.`is`("gateway.close.welcome.frame.after.connection")) {
      (WelcomeFrame.getInstance() as GatewayWelcomeFrame).close()
    } else {
      GatewayUI.getInstance().reset()
    }
  }

  /**
   * Returns a copy, so callers can iterate while frames are added or removed.
   */
  fun get(): List<ConnectionFrame> = frames.toList()

  companion object {
    private val logger = Logger.getInstance(ConnectionFrameManagerImpl::class.java)
  }
}
