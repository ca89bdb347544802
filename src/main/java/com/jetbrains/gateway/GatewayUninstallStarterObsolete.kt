/*
 * Runs the same uninstall steps as GatewayUninstallStarter under the command name "uninstall"; on
 * platforms other than Windows and Linux it only logs.
 */
package com.jetbrains.gateway

import com.intellij.openapi.util.SystemInfo
import com.jetbrains.gateway.protocolHandlers.LinuxProtocolHandler
import com.jetbrains.gateway.protocolHandlers.WindowsProtocolHandler

// Backward compatibility
class GatewayUninstallStarterObsolete : GatewayProtocolHandlerStarterBase() {
  override fun getCommandName() = "uninstall"

  override fun execute() {
    logger.info("Uninstall gateway protocol handler...")
    try {
      if (SystemInfo.isWindows) WindowsProtocolHandler.uninstall()
      if (SystemInfo.isLinux) LinuxProtocolHandler.uninstall()
    }
    catch (ex: Throwable) {
      // Rethrowing after logging lets an Exception reach the base main, which exits with status 1.
      logger.error(ex)
      throw ex
    }
  }
}
