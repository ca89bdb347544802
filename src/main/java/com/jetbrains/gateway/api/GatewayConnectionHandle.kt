package com.jetbrains.gateway.api

import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.JComponent

/** A live connection to a remote IDE; it ends with its [lifetime]. */
abstract class GatewayConnectionHandle(val lifetime: Lifetime) {
  /**
   * The connection frame shows this as its window title.
   */
  abstract val title: String

  abstract fun createComponent(): JComponent

  abstract fun hideToTrayOnStart(): Boolean

  abstract fun terminate()
}
