package com.jetbrains.gateway.api

import com.intellij.openapi.application.ApplicationManager

/** The content of the Gateway welcome tab. */
interface GatewayUI {
  /** Puts the tab back on its start view. */
  fun reset()

  companion object {
    // Needs GatewayUI registered as an applicationService; otherwise the lookup fails.
    fun getInstance(): GatewayUI = ApplicationManager.getApplication().getService(GatewayUI::class.java)
  }
}
