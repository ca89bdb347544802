// Stand-in for the IntelliJ Platform: what can be disposed, and mnemonics.
package com.intellij.openapi

import java.awt.Container

fun interface Disposable {
  fun dispose()
}

object MnemonicHelper {
  // The texts shown here carry no mnemonics.
  fun init(component: Container) {}
}
