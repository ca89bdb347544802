// Stand-in for the IntelliJ Platform: a command line to run.
package com.intellij.execution.configurations

class GeneralCommandLine(exePath: String) {
  private val command = mutableListOf(exePath)

  fun addParameters(vararg parameters: String) {
    command += parameters
  }

  fun createProcess(): Process = ProcessBuilder(command).start()

  override fun toString() = command.joinToString(" ")
}
