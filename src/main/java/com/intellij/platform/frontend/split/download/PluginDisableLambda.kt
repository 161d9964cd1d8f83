/*
 * Asks the remote side, over the given protocol, to disable a plugin, and turns any thrown failure
 * into a logged exception and a false result.
 */
package com.intellij.platform.frontend.split.download

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.extensions.PluginId
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.thinclient.pluginsSync.ThinClientPluginSyncProtocolHelper

private val LOG = Logger.getInstance("#com.intellij.platform.frontend.split.download.PluginDisable")

internal suspend fun disablePluginSafely(protocol: IProtocol, pluginId: PluginId): Boolean {
  // True is returned only when disablePlugin completes without throwing.
  return runCatching {
    ThinClientPluginSyncProtocolHelper.disablePlugin(protocol, pluginId.idString)
    true
  }.getOrLogException(LOG) ?: false
}
