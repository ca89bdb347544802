// Stand-in for the IntelliJ Platform: open projects (Gateway opens none).
package com.intellij.ide.impl

object ProjectUtil {
  /**
   * Always empty in this stub, unlike the platform's list of open projects.
   */
  fun getOpenProjects(): Array<Any> = arrayOf()
}
