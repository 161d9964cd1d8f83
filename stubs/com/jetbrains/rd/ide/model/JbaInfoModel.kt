// Stand-in for the rd model of the host's JetBrains Account requests: params, answers and one call slot a request.
package com.jetbrains.rd.ide.model

import com.intellij.ui.JBAccountInfoService
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.flow.MutableStateFlow

typealias AccessTokenResultModel = JBAccountInfoService.Answer
typealias LicenseListResultModel = JBAccountInfoService.Answer
typealias LoginResultModel = JBAccountInfoService.Answer
typealias AgreementAcceptanceResultModel = JBAccountInfoService.Answer
typealias JbaServiceConfigurationModel = JBAccountInfoService.Answer

class GetGlobalAccessTokenParams(val audience: String, val forceTokenReissue: Boolean)
class GetOrgAccessTokenParams(val audience: String, val workspaceId: String, val forceTokenReissue: Boolean)
class GetLicensesParams(val productCode: String)
class IssueTrialLicenseParams(val productCode: String, val consentOptions: List<String>)
class LoginParams(val loginMode: JBAccountInfoService.LoginMode, val authProviderId: String)
class RecordAgreementAcceptanceParams(val productCode: String, val documentName: String, val acceptedVersionString: String)
data class JbaAuthDataModel(val user: JBAccountInfoService.JBAData, val idToken: String?)

class RdCall<Req, Res> {
  private var handler: (suspend (Lifetime, Req) -> Res)? = null

  fun set(handler: suspend (Lifetime, Req) -> Res) {
    this.handler = handler
  }

  /**
   * Runs the handler in the caller's coroutine and returns its result; rd's start instead returns
   * a task that is answered from the other side.
   */
  suspend fun start(lifetime: Lifetime, request: Req): Res = checkNotNull(handler) { "No handler" }(lifetime, request)
}

class JbaInfoModel {
  val jbaAuthData = MutableStateFlow<JbaAuthDataModel?>(null)
  val getGlobalAccessToken = RdCall<GetGlobalAccessTokenParams, AccessTokenResultModel>()
  val getOrgAccessToken = RdCall<GetOrgAccessTokenParams, AccessTokenResultModel>()
  val getIdToken = RdCall<Unit, String?>()
  val getLicenses = RdCall<GetLicensesParams, LicenseListResultModel>()
  val issueTrialLicense = RdCall<IssueTrialLicenseParams, LicenseListResultModel>()
  val login = RdCall<LoginParams, LoginResultModel>()
  val recordAgreementAcceptance = RdCall<RecordAgreementAcceptanceParams, AgreementAcceptanceResultModel>()
  val getServiceConfiguration = RdCall<Unit, JbaServiceConfigurationModel>()
}
