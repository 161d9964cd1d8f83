// Stand-in for the IntelliJ Platform logger: writes through java.util.logging.
package com.intellij.openapi.diagnostic

import java.util.logging.Level

class Logger private constructor(private val log: java.util.logging.Logger) {
  val isDebugEnabled: Boolean get() = log.isLoggable(Level.FINE)
  fun debug(message: String) = log.fine(message)
  fun info(message: String) = log.info(message)
  fun warn(message: String, t: Throwable? = null) = log.log(Level.WARNING, message, t)
  fun error(message: String, t: Throwable? = null) = log.log(Level.SEVERE, message, t)

  companion object {
    init {
      System.getProperties().putIfAbsent("java.util.logging.SimpleFormatter.format", "%4\$s %3\$s: %5\$s%6\$s%n")
    }

    fun getInstance(category: String) = Logger(java.util.logging.Logger.getLogger(category))
  }
}

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java.name)

inline fun <reified T : Any> T.thisLogger(): Logger = logger<T>()

inline fun Logger.debug(message: () -> String) {
  if (isDebugEnabled) debug(message())
}

/**
 * Logs and returns null for every failure, cancellation included; the platform's version rethrows
 * cancellation.
 */
fun <T> Result<T>.getOrLogException(logger: Logger): T? = onFailure { logger.error("Failed", it) }.getOrNull()
