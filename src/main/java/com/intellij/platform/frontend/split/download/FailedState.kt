/*
 * A failed connection result that, when run, records a terminal connection state from the code's
 * value and a message, which defaults to the code's name.
 */
package com.intellij.platform.frontend.split.download

import com.intellij.platform.frontend.split.connection.ConnectionCode
import com.intellij.platform.frontend.split.connection.state.ClientConnectionStateService

class FailedState(val connectionCode: ConnectionCode, val message: String = connectionCode.name): ConnectionFlowResult {
    override val title: String = "Failed"

    override suspend fun execute() {
        ClientConnectionStateService.setTerminalState(connectionCode.value, message)
    }
}
