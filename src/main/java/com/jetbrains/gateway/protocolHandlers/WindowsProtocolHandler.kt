/*
 * Registers the jetbrains-gateway URL protocol under HKEY_CURRENT_USER\Software\Classes, so the
 * shell opens such links with gateway64.exe from the bin directory and passes the URL as "%1".
 * install creates the class key and its shell\open\command subkey before setting values, since the
 * values need existing keys. Each step is logged, and a value that reads back differently is
 * logged as an error rather than thrown. uninstall removes the whole class key tree.
 */
package com.jetbrains.gateway.protocolHandlers

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.Logger
import com.sun.jna.platform.win32.Advapi32Util
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.platform.win32.WinReg

object WindowsProtocolHandler {
  private val logger = Logger.getInstance(this::class.java)

  fun install() {
    registryCreateKey("Software\\Classes\\jetbrains-gateway")
    registryCreateKey("Software\\Classes\\jetbrains-gateway\\shell\\open\\command")
    registrySetStringValue("Software\\Classes\\jetbrains-gateway", "", "\"JetBrains Gateway Protocol\"")
    // A "URL Protocol" value marks the class key as a URL scheme handler.
    registrySetStringValue("Software\\Classes\\jetbrains-gateway", "URL Protocol", "\"\"")
    registrySetStringValue("Software\\Classes\\jetbrains-gateway\\shell\\open\\command", "", """"${getInstallationPath()}" "%1"""")
  }

  fun uninstall() {
    registryDeleteKeyTree("Software\\Classes\\jetbrains-gateway")
  }

  private fun registryDeleteKeyTree(keyPath: String) {
    // Subkeys are deleted depth-first before their parent, because a registry key that still has
    // subkeys cannot be deleted directly.
    Advapi32Util.registryGetKeys(WinReg.HKEY_CURRENT_USER, keyPath).forEach { registryDeleteKeyTree("$keyPath\\$it") }
    Advapi32Util.registryDeleteKey(WinReg.HKEY_CURRENT_USER, keyPath)
  }

  private fun registryCreateKey(keyName: String) {
    logger.info("Register $keyName...")
    // A false result is treated as an already existing key, so running install again only logs and
    // continues.
    val result = Advapi32Util.registryCreateKey(WinReg.HKEY_CURRENT_USER, keyName, WinNT.KEY_WOW64_64KEY)
    if (result) {
      logger.info("Success")
    } else {
      logger.info("Can not register key $keyName in HKEY_CURRENT_USER as KEY_WOW64_64KEY, probably the key already exists")
    }
  }

  private fun registrySetStringValue(keyPath: String, name: String, value: String) {
    logger.info("Register $keyPath $name=$value...")
    Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, keyPath, name, value, WinNT.KEY_WOW64_64KEY)
    val resultValue = Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER, keyPath, name)
    if (resultValue == value) {
      logger.info("Success")
    } else {
      logger.error("Can not set value in $keyPath $name in HKEY_CURRENT_USER as KEY_WOW64_64KEY. Actual value: $resultValue")
    }
  }

  /**
   * Forward slashes from the bin path become backslashes, so that the registry command holds a
   * Windows-style path.
   */
  private fun getInstallationPath(): String = "${PathManager.getBinPath().replace("/", "\\")}\\gateway64.exe"
}
