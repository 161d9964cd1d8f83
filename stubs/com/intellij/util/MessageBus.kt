// Stand-in for the IntelliJ Platform message bus: topics, scoped subscriptions and publishing to listeners.
package com.intellij.util

import com.intellij.openapi.application.ApplicationManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job

val application get() = ApplicationManager.getApplication()

class Topic<L : Any>

class MessageBus {
  private val listeners = ConcurrentHashMap<Topic<*>, MutableList<Any>>()

  fun connect(scope: CoroutineScope) = Connection(scope)

  @Suppress("UNCHECKED_CAST")
  fun <L : Any> publish(topic: Topic<L>, event: (L) -> Unit) = listeners[topic]?.forEach { event(it as L) }

  inner class Connection(private val scope: CoroutineScope) {
    fun <L : Any> subscribe(topic: Topic<L>, listener: L) {
      val list = listeners.getOrPut(topic) { CopyOnWriteArrayList() }
      list += listener
      scope.coroutineContext.job.invokeOnCompletion { list -= listener }
    }
  }
}
