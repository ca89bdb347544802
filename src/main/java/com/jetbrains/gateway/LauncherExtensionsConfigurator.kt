/*
 * On construction, prunes two application extension points through the platform's
 * unregisterExtensions, which removes each extension whose predicate returns false.
 */
package com.jetbrains.gateway

import com.intellij.openapi.wm.WelcomeTabFactory
import com.intellij.projectImport.ProjectOpenProcessor
import com.intellij.util.application
import com.jetbrains.gateway.welcomeScreen.GatewayWelcomeTabFactory

class LauncherExtensionsConfigurator {
  init {
    // The Gateway welcome tab is the only welcome tab kept, matched by class name; false scans
    // every extension rather than stopping at the first match.
    application.extensionArea.let {
      it.getExtensionPoint(WelcomeTabFactory.WELCOME_TAB_FACTORY_EP)
        .unregisterExtensions({ className, _ -> className == GatewayWelcomeTabFactory::class.java.name }, false)

      // The predicate is always false, so every project-open processor is removed.
      it.getExtensionPoint(ProjectOpenProcessor.EXTENSION_POINT_NAME)
        .unregisterExtensions({ _, _ -> false }, false)
    }
  }
}
