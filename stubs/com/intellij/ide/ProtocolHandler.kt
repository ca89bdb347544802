// Stand-in for the IntelliJ Platform: handlers of `scheme://` links and their results.
package com.intellij.ide

import com.intellij.openapi.progress.ProgressIndicator
import java.util.concurrent.CompletableFuture

data class CliResult(val returnCode: Int, val message: String?)

interface ProtocolHandler {
  fun getScheme(): String

  fun process(query: String, indicator: ProgressIndicator): CompletableFuture<CliResult>
}
