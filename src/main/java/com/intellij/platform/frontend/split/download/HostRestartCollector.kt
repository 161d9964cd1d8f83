package com.intellij.platform.frontend.split.download

import com.intellij.platform.split.connection.impl.ConnectionFlowService
import kotlinx.coroutines.CoroutineScope

// Forwards host restart notifications to HostRestartListener; never completes on its own.
internal val collectHostRestarts: suspend CoroutineScope.() -> Nothing = {
    ConnectionFlowService.getInstance().hostWillRestart.collect(HostRestartListener)
}
