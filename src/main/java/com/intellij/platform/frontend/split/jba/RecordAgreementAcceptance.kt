/*
 * Records through the host's account service that a document version was accepted for a product,
 * and returns the converted outcome.
 */
package com.intellij.platform.frontend.split.jba

import com.intellij.ide.gdpr.Version
import com.jetbrains.rd.ide.model.AgreementAcceptanceResultModel
import com.jetbrains.rd.ide.model.RecordAgreementAcceptanceParams
import com.jetbrains.rd.platform.codeWithMe.jba.toModel
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.future.await

internal class RecordAgreementAcceptance(private val host: JbaServiceHost) {
  suspend operator fun invoke(lifetime: Lifetime, params: RecordAgreementAcceptanceParams): AgreementAcceptanceResultModel {
    // The accepted version arrives as a string and is parsed with Version.fromString before the
    // call.
    return host.service.recordAgreementAcceptance(params.productCode, params.documentName, Version.fromString(params.acceptedVersionString))
      .await().toModel()
  }
}
