// Stand-in for the IntelliJ Platform: the start-up, which loads every META-INF/plugin.xml on the class path.
package com.intellij.idea

import com.intellij.ide.CliResult
import com.intellij.ide.ProtocolHandler
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.extensions.ExtensionComponentAdapter
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.wm.impl.welcomeScreen.WelcomeFrame
import org.w3c.dom.Element
import org.w3c.dom.Node
import java.util.concurrent.CompletableFuture
import javax.swing.SwingUtilities
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.system.exitProcess

object Main {
  /** Runs a starter by its command name, or a `scheme://` link; shows the welcome frame when given nothing. */
  @JvmStatic
  fun main(args: Array<String>) {
    start()
    val command = args.firstOrNull() ?: return SwingUtilities.invokeLater { WelcomeFrame.showIfNoProjectOpened() }
    ExtensionPointName<ApplicationStarter>("com.intellij.appStarter").extensions.find { it.getCommandName() == command }
      ?.let { return it.main(args.toMutableList()) }
    val result = openLink(command).get()
    result.message?.let(::println)
    if (result.returnCode != -1) exitProcess(result.returnCode)
  }

  /** Hands a `scheme://` link to the protocol handler of its scheme. */
  fun openLink(link: String): CompletableFuture<CliResult> {
    val scheme = link.substringBefore("://", missingDelimiterValue = "")
    val handler = ExtensionPointName<ProtocolHandler>("com.intellij.protocolHandler").extensions.find { it.getScheme() == scheme }
                  ?: error("Unknown command: $link")
    return handler.process(link.substringAfter("://"), object : ProgressIndicator {})
  }

  /**
   * Reads only applicationService, registryKey and extension elements under <extensions>; the
   * platform also loads project services, actions, listeners and plugin dependencies, which this
   * stub skips.
   */
  fun start() {
    val application = ApplicationManager.getApplication()
    val loader = Main::class.java.classLoader
    val preloaded = mutableListOf<String>()
    for (url in loader.getResources("META-INF/plugin.xml")) {
      val groups = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url.toString()).getElementsByTagName("extensions")
      for (group in (0 until groups.length).map { groups.item(it) as Element }) {
        for (element in generateSequence(group.firstChild, Node::getNextSibling).filterIsInstance<Element>()) {
          val implementation = element.getAttribute("serviceImplementation")
          when (element.tagName) {
            "applicationService" -> {
              application.registerService(element.getAttribute("serviceInterface").ifEmpty { implementation }, implementation, loader)
              if (element.getAttribute("preload") == "true") preloaded += implementation
            }
            "registryKey" -> Registry.defaults[element.getAttribute("key")] = element.getAttribute("defaultValue")
            else -> application.extensionArea.getExtensionPoint<Any>("${group.getAttribute("defaultExtensionNs")}.${element.tagName}")
              .adapters += ExtensionComponentAdapter(element.getAttribute("implementation"), loader)
          }
        }
      }
    }
    for (service in preloaded) {
      runCatching { application.getService(Class.forName(service, true, loader)) }.onFailure(Logger.getInstance(Main::class.java)::error)
    }
  }
}
