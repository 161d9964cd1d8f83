/*
 * Requests a trial license for the product code with the supplied consent options from the host's
 * account service, awaiting its future and returning the resulting license list as a protocol
 * model.
 */
package com.intellij.platform.frontend.split.jba

import com.jetbrains.rd.ide.model.IssueTrialLicenseParams
import com.jetbrains.rd.ide.model.LicenseListResultModel
import com.jetbrains.rd.platform.codeWithMe.jba.toModel
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.future.await

internal class TrialLicenseIssuer(private val host: JbaServiceHost) {
  suspend operator fun invoke(lifetime: Lifetime, params: IssueTrialLicenseParams): LicenseListResultModel {
    return host.service.issueTrialLicense(params.productCode, params.consentOptions).await().toModel()
  }
}
