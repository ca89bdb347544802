// Stand-in for the IntelliJ Platform: the application, its starters, build number and paths.
package com.intellij.openapi.application

import com.intellij.openapi.Disposable
import com.intellij.openapi.extensions.ExtensionsArea
import com.intellij.openapi.util.Disposer
import java.awt.EventQueue
import java.awt.GraphicsEnvironment
import java.io.File
import kotlin.system.exitProcess

class Application : Disposable {
  val extensionArea = ExtensionsArea()
  private val services = HashMap<String, Lazy<Any>>()

  val isHeadlessEnvironment: Boolean
    get() = GraphicsEnvironment.isHeadless()

  internal fun registerService(serviceInterface: String, implementation: String, loader: ClassLoader) {
    services[serviceInterface] = lazy { Class.forName(implementation, true, loader).getDeclaredConstructor().newInstance() }
  }

  /**
   * An unregistered class throws NoSuchElementException here, whereas the platform's getService
   * returns null.
   */
  fun <T> getService(serviceClass: Class<T>): T = serviceClass.cast(services.getValue(serviceClass.name).value)

  fun assertIsDispatchThread() = check(EventQueue.isDispatchThread()) { "Access is allowed from the event dispatch thread only" }

  fun exit() {
    Disposer.dispose(this)
    exitProcess(0)
  }

  override fun dispose() {}
}

object ApplicationManager {
  private val application = Application()

  fun getApplication() = application
}

interface ApplicationStarter {
  fun getCommandName(): String

  fun main(args: MutableList<String>)
}

class BuildNumber(private val text: String) {
  fun asString() = text
}

object ApplicationInfo {
  val build by lazy { BuildNumber(File(PathManager.getHomePath(), "build.txt").readText().trim()) }

  fun getInstance() = this
}

object PathManager {
  fun getHomePath(): String = System.getProperty("idea.home.path")

  fun getBinPath() = "${getHomePath()}/bin"
}
