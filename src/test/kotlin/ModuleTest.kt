/*
 * Tests the connection flow module against a loopback ServerSocket opened per test, so tcp links
 * to it pass the TCP check while a freed port is refused. Results are read from the singleton
 * connection state, the temporary fingerprint file and the downloader's folders. The state is
 * cleared after each test, but extensions added to the static lists stay unless they are removed.
 */
import com.intellij.openapi.extensions.PluginId
import com.intellij.platform.frontend.split.connection.ConnectionCode
import com.intellij.platform.frontend.split.connection.ConnectionHandler
import com.intellij.platform.frontend.split.connection.ThinClientConnectionInfoProvider
import com.intellij.platform.frontend.split.connection.link.ConnectionFlowArguments
import com.intellij.platform.frontend.split.connection.link.LinkConnectionFlowHandler
import com.intellij.platform.frontend.split.connection.state.ClientConnectionStateService
import com.intellij.platform.frontend.split.download.*
import com.intellij.platform.frontend.split.jba.JbaServiceHost
import com.intellij.platform.frontend.split.link.ConnectionFlowManager
import com.intellij.platform.frontend.split.link.LinkConnectionHandling
import com.intellij.platform.split.connection.impl.ConnectionFlowService
import com.intellij.ui.JBAccountInfoService
import com.jetbrains.rd.ide.model.*
import com.jetbrains.rd.util.lifetime.Lifetime
import java.io.File
import java.net.ConnectException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URI
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout

/**
 * This limit also bounds the polling loops in controllerLoop and hostRestart, which have no limit
 * of their own.
 */
@Timeout(10)
class ModuleTest {
  companion object {
    /**
     * There is one file for the whole class and it is never emptied, so each test looks for its
     * own unique query string, such as ?connect.
     */
    val fingerprints: File = File.createTempFile("fingerprints", ".jsonl")

    @JvmStatic @BeforeAll
    fun registerHost() {
      // FingerprintJsonManager reads this property when an instance is built, so instances made
      // after this write to the temporary file.
      System.setProperty("rdct.fingerprints", fingerprints.path)
      // ConnectionFlowArguments.connector takes the first handler whose isApplicable accepts the
      // URL and throws when none does.
      ConnectionHandler.EP.extensions += TcpLinkHandler
    }
  }

  private val loopback = InetAddress.getByName("127.0.0.1")
  /**
   * Port 0 picks a free port, and connects to it succeed without any accept call because the
   * kernel queues them in the backlog.
   */
  private val host = ServerSocket(0, 50, loopback)
  private val link = "tcp://127.0.0.1:${host.localPort}/"
  /**
   * Binds a free port and frees it at once, so connects to it are refused.
   */
  private val closed = "tcp://127.0.0.1:${ServerSocket(0, 1, loopback).use { it.localPort }}/"
  /**
   * A unique build such as b123456789 never equals the client's build, and its folder
   * jetbrains-client-b123456789/jdk cannot be left over from an earlier run.
   */
  private val otherBuild = "$link?build=b${System.nanoTime()}"
  private val state = ClientConnectionStateService.getInstance().state
  private val manager = ConnectionFlowManager.getInstance() as ConnectionFlowFactory
  private val noHandling = LinkConnectionHandling { _, _ -> }

  private fun args(url: String, failCallback: (Throwable) -> Unit = {}) = ConnectionFlowArguments("me", URI(url), failCallback)
  private fun info(url: String) = ThinClientConnectionInfoProvider(URI(url))

  @AfterEach
  fun close() {
    host.close()
    state.set(null)
  }

  @Test
  fun connect() = runBlocking {
    // The child cancels itself before connecting, and the null state shows that a cancelled
    // connect records nothing. join returns normally because a child's cancellation does not fail
    // runBlocking.
    launch { cancel(); manager.connect(args(link)) }.join()
    assertNull(state.get())
    manager.connect(args("$link?connect"))
    assertNull(state.get())
    assertTrue(fingerprints.readText().contains("$link?connect"))
    manager.connect(args(otherBuild))
    assertTrue(File(System.getProperty("java.io.tmpdir"), "jetbrains-client-${otherBuild.substringAfter("build=")}/jdk").isDirectory)
    val failures = mutableListOf<Throwable>()
    manager.connect(args(closed, failures::add))
    assertEquals(ConnectionCode.NO_CONNECTION_DATA.value, state.get()?.first)
    assertTrue(failures.single() is ConnectException)
    assertTrue(manager.resolveFlow(args("http://127.0.0.1/")) is FailedState)
    var ran = false
    val extension = LinkConnectionFlowHandler { { ran = true } }
    LinkConnectionFlowHandler.EP.extensions += extension
    // The extension is removed in finally because the extension list outlives this test.
    try { manager.connect(args(closed)) } finally { LinkConnectionFlowHandler.EP.extensions -= extension }
    assertTrue(ran)
  }

  @Test
  fun connectInThisProcess() = runBlocking {
    manager.connectInThisProcess(args(otherBuild))
    assertEquals(ConnectionCode.LAUNCHED_IN_OTHER_PROCESS.value, state.get()?.first)
  }

  @Test
  fun createFlow() = runBlocking {
    assertTrue(manager.createFlow(args(link)) is ConnectionCreatedResult)
    assertTrue(manager.createFlow(args(otherBuild)) is DownloadingState)
    assertTrue(manager.createFlow(args("http://127.0.0.1/")) is UnsupportedUrlResult)
  }

  @Test
  fun controllerLoop() = runBlocking {
    // Unlimited capacity means trySend from the failure callback never fails.
    val failures = Channel<Throwable>(Channel.UNLIMITED)
    val controller = ThinClientController("me") { t, _ -> failures.trySend(t) }
    val run = launch { controller.run() }
    controller.connect(URI("$link?loop"))
    // The controller connects on its own coroutine, so the test polls the file until its ?loop
    // line appears.
    while (!fingerprints.readText().contains("$link?loop")) delay(10)
    controller.connect(URI(closed))
    assertTrue(failures.receive() is ConnectException)
    controller.connect(URI("http://127.0.0.1/"))
    run.join()
  }

  @Test
  fun retryConnectionWithChangedLink() = runBlocking {
    val loop = LinkConnectionLoopImpl("me") { _, _ -> fail() }
    assertTrue(loop.retryConnection(ConnectionCreatedResult("me", URI(closed)), MutableStateFlow(info(closed)), info(link)))
  }

  @Test
  fun hostRestart() = runBlocking {
    // This flag lives on a singleton, so it is set again here in case an earlier test cleared it.
    val service = ConnectionFlowService.getInstance().apply { isInitialConnection = true }
    val controller = ThinClientController("me", noHandling)
    launch { controller.run() }
    // The flow has no replay, so an emit before the controller subscribes would be dropped; the
    // test therefore waits for a subscriber first.
    service.hostWillRestart.subscriptionCount.first { it > 0 }
    service.hostWillRestart.emit(Unit)
    while (service.isInitialConnection) delay(10)
    // runBlocking waits for the launched run, so the controller must be stopped for the test to
    // end.
    controller.lifecycle.terminate()
  }

  @Test
  fun disablePluginSafely() = runBlocking {
    val sent = mutableListOf<String>()
    // The lambda acts as the IProtocol, and a send that throws must give false rather than an
    // exception.
    assertTrue(disablePluginSafely({ call, id -> sent += "$call $id" }, PluginId("p")))
    assertEquals(listOf("disablePlugin p"), sent)
    assertFalse(disablePluginSafely({ _, _ -> error("down") }, PluginId("p")))
  }

  @Test
  fun createConnectionLoop() {
    val loop = manager.createConnectionLoop("me", noHandling) as LinkConnectionLoopImpl
    assertEquals("me", loop.connectionName())
    assertSame(noHandling, loop.connectionHandling())
  }

  @Test
  fun accountBridge() = runBlocking {
    val model = JbaInfoModel()
    val token = GetGlobalAccessTokenParams("audience", false)
    coroutineScope {
      JbaServiceHost(JBAccountInfoService()).bind(this, model)
      assertNull(model.getGlobalAccessToken.start(Lifetime.Eternal, token).value)
      model.login.start(Lifetime.Eternal, LoginParams(JBAccountInfoService.LoginMode.AUTO, "github"))
      // jbaAuthData starts null and is set once the login has been bridged into the model.
      val auth = model.jbaAuthData.first { it != null }!!
      assertEquals("github user", auth.user.loginName)
      assertNotNull(auth.idToken)
      assertNotNull(model.getGlobalAccessToken.start(Lifetime.Eternal, token).value)
      assertNotNull(model.getLicenses.start(Lifetime.Eternal, GetLicensesParams("IIU")).error)
      assertNotNull(model.issueTrialLicense.start(Lifetime.Eternal, IssueTrialLicenseParams("IIU", listOf())).error)
      // Without this, coroutineScope would wait on whatever bind launched and never return.
      coroutineContext.cancelChildren()
    }
  }
}
