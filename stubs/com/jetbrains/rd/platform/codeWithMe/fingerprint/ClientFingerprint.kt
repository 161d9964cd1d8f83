// Stand-in for the session fingerprint: one JSON line a session, appended to a file (system property rdct.fingerprints).
package com.jetbrains.rd.platform.codeWithMe.fingerprint

import java.io.File
import java.net.URI

class ClientFingerprint(val url: URI, val hostName: String) {
  companion object {
    fun from(url: URI, hostName: String) = ClientFingerprint(url, hostName)
  }
}

class FingerprintJsonManager {
  val file = File(System.getProperty("rdct.fingerprints", File(System.getProperty("java.io.tmpdir"), "rdct-fingerprints.jsonl").path))

  fun writeSessionFingerprint(fingerprint: ClientFingerprint) =
    file.appendText("{\"url\":\"${fingerprint.url}\",\"host\":\"${fingerprint.hostName}\",\"time\":${System.currentTimeMillis()}}\n")
}
