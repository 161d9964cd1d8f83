// Stand-in for the IntelliJ Platform application: its coroutine scope, message bus and build (system property idea.build).
package com.intellij.openapi.application

import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.util.BuildNumber
import com.intellij.util.MessageBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

class Application : ComponentManagerEx {
  override val coroutineScope = CoroutineScope(SupervisorJob())
  val messageBus = MessageBus()
}

object ApplicationManager {
  private val application = Application()
  fun getApplication(): Application = application
}

class ApplicationInfo(val build: BuildNumber) {
  companion object {
    /**
     * Builds a new ApplicationInfo on every call, while the platform returns one shared instance.
     */
    fun getInstance() = ApplicationInfo(BuildNumber(System.getProperty("idea.build", "SNAPSHOT")))
  }
}
