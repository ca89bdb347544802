/*
 * Registers a handler for the jetbrains-gateway URL scheme on Linux. install first writes a
 * desktop entry to the user's ~/.local/share/applications directory, then runs xdg-mime to make
 * that entry the default for x-scheme-handler/jetbrains-gateway. The file must exist before
 * xdg-mime runs, because xdg-mime refers to it by name. Any existing entry is read back and
 * merged, so extra keys are kept and the keys managed here are overwritten. uninstall only deletes
 * the desktop file.
 */
package com.jetbrains.gateway.protocolHandlers

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.OSProcessHandler
import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessHandlerFactory
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.util.Key
import java.io.File
import java.nio.file.Files

object LinuxProtocolHandler {
  fun install() {
    writeDesktopFile()

    val commandLine = GeneralCommandLine("xdg-mime").apply {
      addParameters("default", "jetbrains-gateway.desktop", "x-scheme-handler/jetbrains-gateway")
    }
    println(commandLine)
    // Output from xdg-mime is echoed to stdout, and waitFor returns after at most ten seconds
    // whether or not the process has finished.
    val processHandler: OSProcessHandler = ProcessHandlerFactory.getInstance().createProcessHandler(commandLine)
    processHandler.addProcessListener(object : ProcessAdapter() {
      override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
        println(event.text)
      }
    })
    processHandler.startNotify()
    processHandler.waitFor(10_000)
  }

  fun uninstall() {
    getDesktopFile().delete()
  }

  private fun getInstallationPath(): String {
    return "${PathManager.getBinPath()}/gateway.sh"
  }

  /**
   * For a home of /home/u this resolves to
   * /home/u/.local/share/applications/jetbrains-gateway.desktop.
   */
  private fun getDesktopFile() = File(System.getProperty("user.home")).resolve(".local")
      .resolve("share")
      .resolve("applications")
      .resolve("jetbrains-gateway.desktop")

  private fun writeDesktopFile() {
    val desktopFile = getDesktopFile()

    println("Generating desktop file: ${desktopFile.absolutePath}")

    // The quotes in Exec keep a bin path with spaces intact, and %u is replaced with the opened
    // URL.
    val props = mapOf(
      "Exec" to "\"${getInstallationPath()}\" %u",
      "Version" to "1.0",

      "Type" to "Application",
      "Categories" to "Development",
      "Name" to "JetBrains Gateway",
      "StartupWMClass" to "jetbrains-ide",

      "Terminal" to "false",
      "MimeType" to "x-scheme-handler/jetbrains-gateway;"
    )

    val resultProps = getCurrentProperties(desktopFile).toMutableMap()
    // Every managed key ends up with its value here, so an existing Name=Foo becomes
    // Name=JetBrains Gateway, while a foreign key such as Icon is kept unchanged.
    props.forEach { (key, value) ->
      if (!(resultProps.containsKey(key) && resultProps[key] == value)) {
        resultProps[key] = value
      }
    }

    // mutableMapOf keeps insertion order, so existing keys stay in file order and new keys are
    // appended.
    val content = "[Desktop Entry]\n" + resultProps.map { (key, value) -> "$key=$value" }.joinToString("\n")
    Files.createDirectories(desktopFile.toPath().parent)
    desktopFile.writeText(content)
    // The file is readable by everyone, but writable and executable only by its owner.
    desktopFile.setReadable(true, false)
    desktopFile.setWritable(true, true)
    desktopFile.setExecutable(true, true)
  }

  private fun getCurrentProperties(file: File): Map<String, String> {
    val result: MutableMap<String, String> = mutableMapOf()
    if (file.exists()) {
      val lines = file.readLines().filter { !it.isBlank() }
      lines.forEach { line ->
        if (!line.startsWith("#") && line != "[Desktop Entry]") {
          // Splitting at the first '=' only lets a value contain '=', so a=b=c gives key a and
          // value b=c, and a repeated key keeps its last value.
          val split = line.split('=', limit = 2)
          if (split.size == 2) {
            result[split[0]] = split[1]
          }
          else {
            // Any non-comment line without '=' other than the header throws, which aborts install
            // before anything is written.
            throw IllegalArgumentException("Corrupted .desktop file: ${file.absolutePath}")
          }
        }
      }
    }
    return result
  }
}
