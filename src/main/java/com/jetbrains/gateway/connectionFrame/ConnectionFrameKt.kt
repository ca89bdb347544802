@file:JvmName("ConnectionFrameKt")

package com.jetbrains.gateway.connectionFrame

import java.awt.Window

internal var window: Window? = null
