// Stand-in for the IntelliJ Platform: a panel with a border layout.
package com.intellij.util.ui.components

import java.awt.BorderLayout
import java.awt.Component
import javax.swing.JPanel

open class BorderLayoutPanel : JPanel(BorderLayout()) {
  fun addToCenter(component: Component) = apply { add(component, BorderLayout.CENTER) }

  fun addToBottom(component: Component) = apply { add(component, BorderLayout.SOUTH) }
}
