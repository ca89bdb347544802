package com.jetbrains.gateway.api

/** Who asks for a connection: [External] is a `jetbrains-gateway://` link. */
enum class ConnectionRequestor {
  External
}
