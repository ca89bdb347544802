/*
 * On a non-headless Linux start, installs the Linux protocol handler once per application build,
 * tracked by the build string stored under "gateway.last.run".
 */
package com.jetbrains.gateway

import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.SystemInfo
import com.jetbrains.gateway.protocolHandlers.LinuxProtocolHandler

class GatewayInitializer {
  private fun isFirstRun(): Boolean {

    val prevRunBuild = PropertiesComponent.getInstance().getValue("gateway.last.run")
    val currentRunBuild = ApplicationInfo.getInstance().build.asString()
    // A missing stored value is null, which never equals the current build, so the very first
    // launch also counts as a new build and writes the value.
    return if (prevRunBuild != currentRunBuild) {
      PropertiesComponent.getInstance().setValue("gateway.last.run", currentRunBuild)
      return true
    } else {
      false
    }
  }

  /**
   * isFirstRun is the last operand of the &&, so the stored build is only read or updated on
   * non-headless Linux.
   */
  init {
    val application = ApplicationManager.getApplication()

    // Register the protocol handler on the first run of this build.
    if (!application.isHeadlessEnvironment && SystemInfo.isLinux && isFirstRun()) {
      LinuxProtocolHandler.install()
    }
  }
}
