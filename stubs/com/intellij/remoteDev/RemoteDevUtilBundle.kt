// Stand-in for the remote development message bundle: a message is its key.
package com.intellij.remoteDev

object RemoteDevUtilBundle {
  fun message(key: String) = key
}
