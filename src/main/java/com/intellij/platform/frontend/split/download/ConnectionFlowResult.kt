/*
 * Outcome of a connection flow. It is run by execute, and describe defaults to its title.
 */
package com.intellij.platform.frontend.split.download

interface ConnectionFlowResult {
  val title: String
  suspend fun execute()
  fun describe(): String = title
}
