// Stand-in for the JetBrains Client plugin sync: sends the call through the protocol.
package com.jetbrains.thinclient.pluginsSync

import com.jetbrains.rd.framework.IProtocol

object ThinClientPluginSyncProtocolHelper {
  fun disablePlugin(protocol: IProtocol, pluginId: String) = protocol.send("disablePlugin", pluginId)
}
