/*
 * Runs the same install steps as GatewayInstallStarter under the command name "install"; on
 * platforms other than Windows and Linux it only logs.
 */
package com.jetbrains.gateway

import com.intellij.openapi.util.SystemInfo
import com.jetbrains.gateway.protocolHandlers.LinuxProtocolHandler
import com.jetbrains.gateway.protocolHandlers.WindowsProtocolHandler

// Backward compatibility
class GatewayInstallStarterObsolete : GatewayProtocolHandlerStarterBase() {
  override fun getCommandName() = "install"

  override fun execute() {
    logger.info("Install gateway protocol handler...")
    try {
      if (SystemInfo.isWindows) WindowsProtocolHandler.install()
      if (SystemInfo.isLinux) LinuxProtocolHandler.install()
    }
    catch (ex: Throwable) {
      // Rethrowing after logging lets an Exception reach the base main, which exits with status 1.
      logger.error(ex)
      throw ex
    }
  }
}
