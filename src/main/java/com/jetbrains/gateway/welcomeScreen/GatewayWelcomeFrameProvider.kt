/*
 * Supplies a new GatewayWelcomeFrame each time a welcome frame is requested.
 */
package com.jetbrains.gateway.welcomeScreen

import com.intellij.openapi.wm.WelcomeFrameProvider

class GatewayWelcomeFrameProvider : WelcomeFrameProvider {

  override fun createFrame(): GatewayWelcomeFrame {
    return GatewayWelcomeFrame()
  }

}
