// Stand-in for rd: a list entry that lives as long as a lifetime.
package com.jetbrains.rd.util

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.onTermination

fun <T> MutableList<T>.addUnique(lifetime: Lifetime, value: T) {
  require(value !in this) { "$value is already in the list" }
  add(value)
  lifetime.onTermination { remove(value) }
}
