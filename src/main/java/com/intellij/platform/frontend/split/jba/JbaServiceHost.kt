/*
 * Serves account requests from a JbaInfoModel using a JBAccountInfoService. bind installs a
 * handler for each model call, each one wrapping a fetcher or runner that receives this host, and
 * starts syncing auth data in the given scope.
 */
package com.intellij.platform.frontend.split.jba

import com.intellij.ui.JBAccountInfoService
import com.jetbrains.rd.ide.model.JbaInfoModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class JbaServiceHost(val service: JBAccountInfoService) {
  // Answers each of the model's requests with its fetcher and keeps the model's auth data in sync.
  fun bind(scope: CoroutineScope, model: JbaInfoModel) {
    model.getGlobalAccessToken.set(AccessTokenFetcher(this)::invoke)
    model.getOrgAccessToken.set { _, request -> OrgAccessTokenFetcher(this).fetch(request) }
    model.getIdToken.set { _, _ -> IdTokenFetcher(this)() }
    model.getLicenses.set(LicenseListFetcher(this)::invoke)
    model.issueTrialLicense.set(TrialLicenseIssuer(this)::invoke)
    model.login.set(LoginRunner(this)::invoke)
    model.recordAgreementAcceptance.set(RecordAgreementAcceptance(this)::invoke)
    model.getServiceConfiguration.set { _, _ -> ServiceConfigurationFetcher(this).fetch() }
    // The sync runs as a child of scope, so a scope such as coroutineScope waits for it until it
    // ends or is cancelled.
    scope.launch { AuthDataSync(scope, this@JbaServiceHost, model)() }
  }
}
