// The example plays the host's part: it registers a handler for tcp://HOST:PORT/?build=B links and drives the module.
import com.intellij.openapi.util.BuildNumber
import com.intellij.platform.frontend.split.connection.ConnectionHandler
import com.intellij.platform.frontend.split.connection.link.ConnectionFlowArguments
import com.intellij.platform.frontend.split.connection.state.ClientConnectionStateService
import com.intellij.platform.frontend.split.download.ThinClientController
import com.intellij.platform.frontend.split.jba.JbaServiceHost
import com.intellij.platform.frontend.split.link.ConnectionFlowManager
import com.intellij.platform.frontend.split.link.LinkConnectionHandling
import com.intellij.remoteDev.connection.JetBrainsClientDownloadInfo
import com.intellij.ui.JBAccountInfoService
import com.jetbrains.rd.ide.model.GetGlobalAccessTokenParams
import com.jetbrains.rd.ide.model.GetLicensesParams
import com.jetbrains.rd.ide.model.JbaInfoModel
import com.jetbrains.rd.ide.model.LoginParams
import com.jetbrains.rd.util.lifetime.Lifetime
import java.net.URI
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

// Links tcp://HOST:PORT/ reach a host listening there; ?build=B names the host's build.
object TcpLinkHandler : ConnectionHandler {
  /**
   * Only URIs whose scheme is exactly tcp match, because the scheme is compared without case
   * folding.
   */
  override fun isApplicable(url: URI) = url.scheme == "tcp"
  /**
   * The download info comes from the first query entry that starts with build=. For ?x=1&build=B
   * the entries are x=1 and build=B, which gives BuildNumber(B). With no query, or no such entry,
   * it is null.
   */
  override fun createConnector(url: URI) = ConnectionHandler.Connector(url, url.userInfo, "link",
    url.query?.split('&')?.firstOrNull { it.startsWith("build=") }?.let { JetBrainsClientDownloadInfo(BuildNumber(it.removePrefix("build="))) })
}

val user: String = System.getProperty("user.name")

fun main(args: Array<String>) = runBlocking {
  // The handler is registered before any link is handled, so the handler lookup can match tcp
  // links.
  ConnectionHandler.EP.extensions += TcpLinkHandler
  // The first argument picks the mode. The rest are links, or the three jba values.
  val links = args.drop(1)
  when (args.firstOrNull()) {
    "connect", "in-process" -> for (link in links) {
      // The state is reset for each link, so a printed terminal state belongs to this link alone.
      val state = ClientConnectionStateService.getInstance().state.apply { set(null) }
      val arguments = ConnectionFlowArguments(user, URI(link)) { println("$link: failed: $it") }
      if (args[0] == "connect") ConnectionFlowManager.getInstance().connect(arguments)
      else ConnectionFlowManager.getInstance().connectInThisProcess(arguments)
      println("$link: ${state.get()?.let { "terminal state $it" } ?: "no terminal state"}")
    }
    "loop" -> coroutineScope {
      val controller = ThinClientController(user, LinkConnectionHandling { t, initial -> println("connection failed (initial: $initial): $t") })
      // run is launched as a child so that links can be sent while it consumes them.
      val run = launch { controller.run() }
      for (link in links) {
        // Sending stops once the run has ended by itself.
        if (!run.isActive) break
        controller.connect(URI(link))
        delay(1000)
      }
      println(if (run.isActive) "loop still running after the last link: terminating it" else "loop ended: the module terminated its lifecycle")
      // Termination cancels the loop job, which lets run and this scope finish.
      controller.lifecycle.terminate()
    }
    "jba" -> coroutineScope {
      // At least three values are needed or the destructuring throws. Any extra values are
      // ignored.
      val (provider, audience, product) = links
      val model = JbaInfoModel()
      JbaServiceHost(JBAccountInfoService()).bind(this, model)
      // The same params are used before and after login, so the two tokens can be compared.
      val token = GetGlobalAccessTokenParams(audience, false)
      println("token before login: ${model.getGlobalAccessToken.start(Lifetime.Eternal, token)}")
      println("login: ${model.login.start(Lifetime.Eternal, LoginParams(JBAccountInfoService.LoginMode.AUTO, provider))}")
      // Suspends until the model's auth data becomes non-null.
      println("auth data: ${model.jbaAuthData.first { it != null }}")
      println("token after login: ${model.getGlobalAccessToken.start(Lifetime.Eternal, token)}")
      println("licences for $product: ${model.getLicenses.start(Lifetime.Eternal, GetLicensesParams(product))}")
      // Cancels the children, such as the sync that bind launched, because coroutineScope would
      // otherwise wait for them.
      coroutineContext.cancelChildren()
    }
    else -> println("usage: connect LINK... | in-process LINK... | loop LINK... | jba PROVIDER AUDIENCE PRODUCT")
  }
}
