package com.jetbrains.gateway.api

import com.intellij.openapi.extensions.ExtensionPointName
import org.jetbrains.concurrency.Promise

/** A connector's handler of `jetbrains-gateway://KEY#URL` links. */
interface GatewayUrlHandler {
  /** Connects to [url] when [connectorKey] is this connector's own, else returns null. */
  fun tryConnect(connectorKey: String, url: String, requestor: ConnectionRequestor): Promise<*>?

  companion object {
    // Registered in plugin.xml as <urlHandler> under defaultExtensionNs "com.jetbrains.gateway".
    val EP = ExtensionPointName<GatewayUrlHandler>("com.jetbrains.gateway.urlHandler")
  }
}
