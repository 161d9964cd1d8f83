/*
 * Returns the host account service's current ID token, which may be null.
 */
package com.intellij.platform.frontend.split.jba

internal class IdTokenFetcher(private val host: JbaServiceHost) {
  operator fun invoke(): String? {
    return host.service.idToken
  }
}
