/*
 * Runs a login through the host's account service with the requested mode and auth provider,
 * returning the converted completion result.
 */
package com.intellij.platform.frontend.split.jba

import com.jetbrains.rd.ide.model.LoginParams
import com.jetbrains.rd.ide.model.LoginResultModel
import com.jetbrains.rd.platform.codeWithMe.jba.fromModel
import com.jetbrains.rd.platform.codeWithMe.jba.toModel
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.future.await

internal class LoginRunner(private val host: JbaServiceHost) {
  suspend operator fun invoke(lifetime: Lifetime, loginParams: LoginParams): LoginResultModel {
    // The session is closed once the block exits, whether by result, exception or cancellation.
    return host.service.startLoginSession(loginParams.loginMode.fromModel(), loginParams.authProviderId, mapOf()).use {
      it.onCompleted().await().toModel()
    }
  }
}
