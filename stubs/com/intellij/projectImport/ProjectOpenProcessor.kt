// Stand-in for the IntelliJ Platform: what opens a folder as a project.
package com.intellij.projectImport

import com.intellij.openapi.extensions.ExtensionPointName

interface ProjectOpenProcessor {
  companion object {
    val EXTENSION_POINT_NAME = ExtensionPointName<ProjectOpenProcessor>("com.intellij.projectOpenProcessor")
  }
}
