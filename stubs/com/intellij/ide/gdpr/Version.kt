// Stand-in for the IntelliJ Platform agreement version: "major.minor".
package com.intellij.ide.gdpr

data class Version(val major: Int, val minor: Int) {
  companion object {
    fun fromString(text: String): Version = text.split('.').let { Version(it[0].toInt(), it.getOrNull(1)?.toInt() ?: 0) }
  }
}
