// Stand-in for the IntelliJ Platform: components in a row.
package com.intellij.ide.plugins.newui

import java.awt.FlowLayout

class HorizontalLayout(gap: Int) : FlowLayout(LEFT, gap, 0)
