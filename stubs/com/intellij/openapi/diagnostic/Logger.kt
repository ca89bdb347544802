// Stand-in for the IntelliJ Platform: logging, over java.util.logging.
package com.intellij.openapi.diagnostic

import java.util.logging.Level

class Logger private constructor(private val logger: java.util.logging.Logger) {
  fun debug(message: String) = log(Level.FINE, message)

  fun info(message: String) = log(Level.INFO, message)

  fun warn(t: Throwable) = log(Level.WARNING, t.message, t)

  fun error(message: String) = log(Level.SEVERE, message)

  fun error(t: Throwable) = log(Level.SEVERE, t.message, t)

  private fun log(level: Level, message: String?, t: Throwable? = null) = logger.logp(level, logger.name, null, message, t)

  companion object {
    fun getInstance(cls: Class<*>) = Logger(java.util.logging.Logger.getLogger(cls.name))
  }
}
