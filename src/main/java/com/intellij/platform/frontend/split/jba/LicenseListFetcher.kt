/*
 * Looks up the available licenses for the requested product code through the host's account
 * service, suspending until its future completes and converting the result to the protocol model.
 */
package com.intellij.platform.frontend.split.jba

import com.jetbrains.rd.ide.model.GetLicensesParams
import com.jetbrains.rd.ide.model.LicenseListResultModel
import com.jetbrains.rd.platform.codeWithMe.jba.toModel
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.future.await

internal class LicenseListFetcher(private val host: JbaServiceHost) {
  suspend operator fun invoke(lifetime: Lifetime, params: GetLicensesParams): LicenseListResultModel {
    return host.service.getAvailableLicenses(params.productCode).await().toModel()
  }
}
