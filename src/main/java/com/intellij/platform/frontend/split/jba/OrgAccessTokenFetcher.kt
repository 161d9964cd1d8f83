/*
 * Requests an org access token from the host's service with the request's audience, workspaceId
 * and forceTokenReissue, suspends until the returned future completes, and converts the result
 * with toModel.
 */
package com.intellij.platform.frontend.split.jba

import com.jetbrains.rd.ide.model.AccessTokenResultModel
import com.jetbrains.rd.ide.model.GetOrgAccessTokenParams
import com.jetbrains.rd.platform.codeWithMe.jba.toModel
import kotlinx.coroutines.future.await

internal class OrgAccessTokenFetcher(private val host: JbaServiceHost) {
  suspend fun fetch(request: GetOrgAccessTokenParams): AccessTokenResultModel {
    return host.service.getOrgAccessToken(
      request.audience,
      request.workspaceId,
      request.forceTokenReissue
    ).await().toModel()
  }
}
