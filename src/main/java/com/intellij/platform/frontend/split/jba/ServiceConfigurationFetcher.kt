/*
 * Reads the host service's configuration, suspends until its future completes, and converts the
 * result into a JbaServiceConfigurationModel with toModel.
 */
package com.intellij.platform.frontend.split.jba

import com.jetbrains.rd.ide.model.JbaServiceConfigurationModel
import com.jetbrains.rd.platform.codeWithMe.jba.toModel
import kotlinx.coroutines.future.await

internal class ServiceConfigurationFetcher(private val host: JbaServiceHost) {
  suspend fun fetch(): JbaServiceConfigurationModel {
    return host.service.serviceConfiguration.await().toModel()
  }
}
