/*
 * Handles jetbrains-gateway URLs. The query's leading letters and digits name a connector, and the
 * rest, after one separator character and any leading '#', goes to each registered
 * GatewayUrlHandler in turn. The first handler that returns a handle drives a future that
 * completes with the connection's outcome. Legacy answers the hyphenless scheme with an error
 * message only.
 */
package com.jetbrains.gateway

import com.intellij.ide.CliResult
import com.intellij.ide.ProtocolHandler
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressIndicator
import com.jetbrains.gateway.api.ConnectionRequestor
import com.jetbrains.gateway.api.GatewayUrlHandler
import org.jetbrains.concurrency.isMessageError
import java.util.concurrent.CompletableFuture

class GatewayProtocolHandler : ProtocolHandler {
  override fun getScheme(): String {
    return "jetbrains-gateway"
  }

  override fun process(query: String, indicator: ProgressIndicator): CompletableFuture<CliResult> {
    // E.g. query "ssh/#host=x" gives idx 3, key "ssh" and, after dropping '/' and trimming '#',
    // rest "host=x".
    val idx = query.indexOfFirst { !it.isLetterOrDigit() }
    // No separator, including an empty query, means no connector can be named, so a code-0 result
    // with a message returns without asking any handler.
    if (idx < 0) {
      return CompletableFuture.completedFuture(CliResult(0, GatewayBundle.message("protocol.no.connector", query)))
    }
    val connectorKey = query.substring(0, idx)
    val rest = query.substring(idx + 1).trimStart('#')

    // Extension order decides which handler wins when several accept the key; later ones are not
    // tried.
    for (connector in GatewayUrlHandler.EP.extensions) {
      val connectHandle = connector.tryConnect(connectorKey, rest, ConnectionRequestor.External)
      if (connectHandle != null) {
        Logger.getInstance(GatewayProtocolHandler::class.java).info("Open: $rest via ${connector.javaClass.simpleName}")
        val futureResult = CompletableFuture<CliResult>()
        connectHandle.onSuccess {
          futureResult.complete(CliResult(-1, null))
        }
        connectHandle.onError {
          // A message error becomes a normal result carrying its text; any other failure completes
          // the future exceptionally.
          if (it is Exception && it.isMessageError) {
            futureResult.complete(CliResult(0, it.message))
          }
          else {
            futureResult.completeExceptionally(it)
          }
        }
        return futureResult
      }
    }

    // Reached only when every handler returned null for this key.
    return CompletableFuture.completedFuture(CliResult(0, GatewayBundle.message("protocol.unknown.connector", connectorKey)))
  }

  class Legacy : ProtocolHandler {
    override fun getScheme() = "jetbrainsgateway"

    override fun process(query: String, indicator: ProgressIndicator): CompletableFuture<CliResult> {
      return CompletableFuture.completedFuture(CliResult(0, "Invalid URL: '${getScheme()}://$query'; should start with 'jetbrains-gateway://'"))
    }
  }
}
