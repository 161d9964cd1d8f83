// Stand-in for the JetBrains Client downloader: its download servers are out of reach, so it makes empty client and JDK folders and logs the launch.
package com.intellij.remoteDev.downloader

import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.BuildNumber
import com.intellij.remoteDev.connection.JetBrainsClientDownloadInfo
import com.jetbrains.rd.util.lifetime.Lifetime
import java.nio.file.Files
import java.nio.file.Path

object CodeWithMeClientDownloader {
  private val LOG = logger<CodeWithMeClientDownloader>()

  fun versionsMatch(hostBuild: BuildNumber, clientBuild: BuildNumber) = hostBuild == clientBuild

  fun downloadFrontendAndJdk(info: JetBrainsClientDownloadInfo): Pair<Path, Path> {
    val root = Path.of(System.getProperty("java.io.tmpdir"), "jetbrains-client-${info.hostBuildNumber.asString}")
    return Files.createDirectories(root.resolve("client")) to Files.createDirectories(root.resolve("jdk"))
  }

  fun runFrontendProcess(lifetime: Lifetime, url: String, paths: Pair<Path, Path>) =
    LOG.info("Launching the client ${paths.first} on the JDK ${paths.second} for $url")
}
