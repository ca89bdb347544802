/*
 * Shared entry point for the starters that install or uninstall the protocol handler. main runs
 * the subclass's execute, then ends the process with status 0, or with status 1 after printing an
 * Exception's message and stack trace.
 */
package com.jetbrains.gateway

import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.diagnostic.Logger
import kotlin.system.exitProcess

abstract class GatewayProtocolHandlerStarterBase : ApplicationStarter {

  companion object {
    val logger = Logger.getInstance(GatewayProtocolHandlerStarterBase::class.java)
  }

  override fun main(args: MutableList<String>) {
    try {
      execute()
    }
    catch (e: Exception) {
      System.err.print(e.message)
      e.printStackTrace()
      exitProcess(1)
    }

    exitProcess(0)
  }

  /**
   * Holds each subclass's platform work; returning normally means success.
   */
  protected abstract fun execute()
}
