package com.jetbrains.gateway.connection

import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.gateway.api.GatewayConnectionHandle

interface GatewayConnectionFrameManager {
  /** Opens a connection frame for as long as the handle's lifetime lives. */
  fun create(handle: GatewayConnectionHandle)

  /**
   * With registry key gateway.close.welcome.frame.after.connection true this closes the welcome
   * frame; with false it resets the tab.
   */
  fun closeWelcomeFrame()

  companion object {
    fun getInstance(): GatewayConnectionFrameManager =
      ApplicationManager.getApplication().getService(GatewayConnectionFrameManager::class.java)
  }
}
