// Stand-in for the IntelliJ Platform: the progress of a task.
package com.intellij.openapi.progress

interface ProgressIndicator
