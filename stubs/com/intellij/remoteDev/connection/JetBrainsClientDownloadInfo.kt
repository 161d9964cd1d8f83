// Stand-in for the host's download info: the build the host runs.
package com.intellij.remoteDev.connection

import com.intellij.openapi.util.BuildNumber

class JetBrainsClientDownloadInfo(val hostBuildNumber: BuildNumber)
