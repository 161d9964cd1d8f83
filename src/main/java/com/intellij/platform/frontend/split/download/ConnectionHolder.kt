/*
 * Holds a mutable flow of connection info together with a Job, both as read-only references.
 */
package com.intellij.platform.frontend.split.download

import com.intellij.platform.frontend.split.connection.ThinClientConnectionInfoProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

internal class ConnectionHolder(val flow: MutableStateFlow<ThinClientConnectionInfoProvider>, val job: Job)
