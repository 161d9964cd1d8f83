/*
 * Answers a global access token request by passing the audience and reissue flag to the host's
 * account service, then awaiting its future and converting the result to the protocol model.
 */
package com.intellij.platform.frontend.split.jba

import com.jetbrains.rd.ide.model.AccessTokenResultModel
import com.jetbrains.rd.ide.model.GetGlobalAccessTokenParams
import com.jetbrains.rd.platform.codeWithMe.jba.toModel
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.future.await

internal class AccessTokenFetcher(private val host: JbaServiceHost) {
  suspend operator fun invoke(lifetime: Lifetime, params: GetGlobalAccessTokenParams): AccessTokenResultModel {
    return host.service.getGlobalAccessToken(params.audience, params.forceTokenReissue).await().toModel()
  }
}
