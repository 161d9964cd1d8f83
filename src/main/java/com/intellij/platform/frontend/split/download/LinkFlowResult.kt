/*
 * Result whose execute just runs the suspending lambda it was given.
 */
package com.intellij.platform.frontend.split.download

class LinkFlowResult(private val flow: suspend () -> Unit) : ConnectionFlowResult {
  override val title: String = "Link Flow"

  override suspend fun execute() = flow()
}
