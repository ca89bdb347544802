// Stand-in for the IntelliJ Platform: a started process whose output goes to its listeners.
package com.intellij.execution.process

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.openapi.util.Key
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

class ProcessEvent(val text: String)

/**
 * Only text events exist here; the platform's ProcessAdapter also has start and termination
 * callbacks, which this stub never makes.
 */
abstract class ProcessAdapter {
  open fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {}
}

class OSProcessHandler(private val process: Process) {
  private val listeners = mutableListOf<ProcessAdapter>()
  private val readers = mutableListOf<Thread>()

  fun addProcessListener(listener: ProcessAdapter) {
    listeners += listener
  }

  fun startNotify() {
    for ((stream, outputType) in listOf(process.inputStream to Key<String>("stdout"), process.errorStream to Key<String>("stderr"))) {
      readers += thread {
        stream.bufferedReader().forEachLine { line -> listeners.forEach { it.onTextAvailable(ProcessEvent(line + "\n"), outputType) } }
      }
    }
  }

  fun waitFor(timeoutInMilliseconds: Long) =
    process.waitFor(timeoutInMilliseconds, TimeUnit.MILLISECONDS).also { if (it) readers.forEach(Thread::join) }
}

object ProcessHandlerFactory {
  fun getInstance() = this

  fun createProcessHandler(commandLine: GeneralCommandLine) = OSProcessHandler(commandLine.createProcess())
}
