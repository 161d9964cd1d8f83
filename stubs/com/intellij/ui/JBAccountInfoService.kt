// Stand-in for the JetBrains Account service (sign-in and licences are not rebuilt): a login signs a user in; licences are always refused.
package com.intellij.ui

import com.intellij.ide.gdpr.Version
import com.intellij.util.Topic
import com.intellij.util.application
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

class JBAccountInfoService {
  data class JBAData(val id: String, val loginName: String)
  data class Answer(val value: Any?, val error: String? = null)
  enum class LoginMode { AUTO, BROWSER }

  fun interface AuthStateListener {
    fun onChanged(data: JBAData?)

    companion object {
      val TOPIC = Topic<AuthStateListener>()
    }
  }

  class LoginSession(private val result: CompletableFuture<Answer>) : AutoCloseable {
    fun onCompleted() = result
    override fun close() {}
  }

  @Volatile var userData: JBAData? = null
    private set
  @Volatile var idToken: String? = null
    private set
  private val tokens = ConcurrentHashMap<String, String>()

  private fun answer(value: () -> Any?) =
    CompletableFuture.completedFuture(if (userData == null) Answer(null, "Not signed in") else Answer(value()))

  private fun token(key: String, reissue: Boolean) = answer {
    if (reissue) tokens.remove(key)
    tokens.getOrPut(key) { UUID.randomUUID().toString() }
  }

  fun getGlobalAccessToken(audience: String, forceReissue: Boolean) = token(audience, forceReissue)
  fun getOrgAccessToken(audience: String, workspaceId: String, forceReissue: Boolean) = token("$workspaceId/$audience", forceReissue)
  fun getAvailableLicenses(productCode: String) = CompletableFuture.completedFuture(Answer(null, "No licence for $productCode"))
  fun issueTrialLicense(productCode: String, consentOptions: List<String>) = getAvailableLicenses(productCode)
  fun recordAgreementAcceptance(productCode: String, documentName: String, version: Version) = answer { "$productCode $documentName $version" }
  val serviceConfiguration get() = CompletableFuture.completedFuture(Answer(null, "No account server"))

  /**
   * Signs in at once and ignores mode and params; the platform's session completes only after the
   * user signs in.
   */
  fun startLoginSession(mode: LoginMode, authProviderId: String, params: Map<String, String>): LoginSession {
    val user = JBAData(UUID.randomUUID().toString(), "$authProviderId user")
    idToken = UUID.randomUUID().toString()
    userData = user
    application.messageBus.publish(AuthStateListener.TOPIC) { it.onChanged(user) }
    return LoginSession(CompletableFuture.completedFuture(Answer(user)))
  }
}
