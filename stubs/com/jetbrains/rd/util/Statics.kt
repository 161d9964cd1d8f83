// Stand-in for rd's statics: a stack of values a type.
package com.jetbrains.rd.util

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

interface ILoggerFactory

class Statics<T : Any> {
  private val values = ArrayDeque<T>()

  fun push(value: T) = synchronized(values) { values.addLast(value) }

  companion object {
    private val all = ConcurrentHashMap<KClass<*>, Statics<*>>()

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> of(type: KClass<T>) = all.getOrPut(type) { Statics<T>() } as Statics<T>
  }
}
