// Stand-in for the IntelliJ Platform build number: the build's string.
package com.intellij.openapi.util

data class BuildNumber(val asString: String)
