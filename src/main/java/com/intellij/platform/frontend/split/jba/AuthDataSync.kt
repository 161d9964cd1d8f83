/*
 * Mirrors the account service's sign-in state into the model's auth data property while the scope
 * lives. Listener events and the initial user data pass through a one-slot channel; each value
 * read gets an ID token fetched on the IO dispatcher, and a null value clears the property.
 */
package com.intellij.platform.frontend.split.jba

import com.intellij.ui.JBAccountInfoService
import com.intellij.util.application
import com.jetbrains.rd.ide.model.JbaAuthDataModel
import com.jetbrains.rd.ide.model.JbaInfoModel
import com.jetbrains.rd.platform.codeWithMe.jba.toModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext

internal class AuthDataSync(
  private val scope: CoroutineScope,
  private val host: JbaServiceHost,
  private val model: JbaInfoModel,
) {
  suspend operator fun invoke() {
    // Only the latest auth state matters, older pending updates are dropped
    val channel = Channel<JBAccountInfoService.JBAData?>(1, BufferOverflow.DROP_OLDEST)
    application.messageBus.connect(scope).subscribe(JBAccountInfoService.AuthStateListener.TOPIC, JBAccountInfoService.AuthStateListener {
      channel.trySend(it)
    })
    // The current state is sent after subscribing, so a change made in between still arrives.
    channel.trySend(host.service.userData)

    for (authData in channel) {
      model.jbaAuthData.value = authData?.let {
        val idToken = withContext(Dispatchers.IO) {
          host.service.idToken
        }
        JbaAuthDataModel(it.toModel(), idToken)
      }
    }
  }
}
