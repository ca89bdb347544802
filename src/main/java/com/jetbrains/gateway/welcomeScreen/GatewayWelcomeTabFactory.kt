/*
 * Supplies the GatewayUI service's panel as the welcome tab; any other GatewayUI implementation
 * makes the cast throw.
 */
package com.jetbrains.gateway.welcomeScreen

import com.intellij.openapi.wm.WelcomeTabFactory
import com.jetbrains.gateway.api.GatewayUI

class GatewayWelcomeTabFactory : WelcomeTabFactory {
  override fun createWelcomeTab() = (GatewayUI.getInstance() as GatewayUIImpl).content
}
