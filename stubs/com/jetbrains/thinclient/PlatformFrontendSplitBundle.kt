// Stand-in for the JetBrains Client message bundle: a message is its key.
package com.jetbrains.thinclient

object PlatformFrontendSplitBundle {
  fun message(key: String) = key
}
