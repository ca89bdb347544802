// Stand-in for the IntelliJ Platform: message dialogs, over JOptionPane.
package com.intellij.openapi.ui

import javax.swing.Icon
import javax.swing.JOptionPane
import javax.swing.UIManager

object Messages {
  fun getWarningIcon(): Icon? = UIManager.getIcon("OptionPane.warningIcon")

  /** Returns the index of the chosen option, or -1 when the dialog is closed. */
  fun showDialog(message: String, title: String, options: Array<String>, defaultOptionIndex: Int, icon: Icon?): Int =
    JOptionPane.showOptionDialog(null, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, icon,
      options, options[defaultOptionIndex])
}
