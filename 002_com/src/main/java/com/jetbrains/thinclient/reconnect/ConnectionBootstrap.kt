/*
 * Runs a caller's action inside a backend licensing session that lasts as long as the calling
 * coroutine. connectAndRun either runs the action directly or goes through runSession. runSession
 * resolves the product descriptor, builds plugin descriptors and gets the session service, then
 * opens the session through projectSession under a lifetime, with clearUserData as its cleanup.
 * Session creation continues through createSessionFromCertificate into createSession, which wires
 * license callbacks back to the host control model over the protocol. Reflective calls all unwrap
 * InvocationTargetException, and debug messages come from a lazily filled table of decoded
 * strings.
 */
package com.jetbrains.thinclient.reconnect

import com.intellij.ide.f.I.B
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.removeUserData
import com.intellij.platform.split.connection.f.h
import com.intellij.ui.LicensingFacade
import com.intellij.util.Producer
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.ReflectionLookup
import com.jetbrains.codeWithMe.model.codeWithMeUnattendedHostControlModel
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.thinclient.reconnect.certificates.CertificateHelper
import com.jetbrains.thinclient.reconnect.errors.MissingProductException
import com.jetbrains.thinclient.ui.DisconnectHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import java.lang.reflect.InvocationTargetException
import java.security.cert.X509Certificate
import java.util.concurrent.CompletableFuture
import java.util.function.BiConsumer
import java.util.function.Function
import kotlin.coroutines.coroutineContext

/**
 * Sets up the backend session for a client connection and keeps it alive while the
 * caller-provided action runs. Never returns normally.
 */
object ConnectionBootstrap {

  // Per-character masks for the chunks of the encoded string table.
  private val chunkMask = intArrayOf(41, 116, 113, 94, 37, 11, 35)

  // Start values for the string decoder, selected by the first character of an entry.
  private val keyTable = intArrayOf(
    17, 115, 75, 246, 81, 48, 253, 214, 11, 174,
    152, 43, 53, 107, 234, 101, 180, 112, 26, 150,
    199, 56, 134, 28, 95, 83, 44, 225, 241, 58,
    140, 78, 239, 22, 157, 71, 39, 113, 116, 202,
    7, 86, 233, 247, 176, 227, 182, 135, 222, 154,
    114, 211, 191, 228, 0, 196, 130, 183, 200, 124,
    128, 14, 104, 169, 121, 46, 42, 188, 204, 133,
    132, 99, 170, 100, 9, 108, 209, 230, 217, 229,
    221, 159, 36, 194, 30, 153, 161, 3, 216, 172,
    21, 63, 109, 207, 29, 143, 186, 163, 117, 37,
    10, 40, 41, 232, 74, 220, 96, 181, 50, 212,
    80, 76, 250, 162, 90, 208, 34, 206, 226, 103,
    15, 91, 118, 245, 205, 82, 13, 189, 77, 110,
    66, 155, 89, 146, 5, 20, 93, 69, 61, 60,
    106, 129, 201, 25, 218, 219, 84, 19, 119, 164,
    167, 166, 72, 197, 122, 92, 235, 254, 105, 1,
    213, 27, 87, 65, 145, 4, 54, 123, 18, 64,
    149, 32, 238, 147, 67, 6, 255, 179, 52, 142,
    51, 236, 120, 251, 136, 249, 160, 185, 23, 59,
    70, 173, 215, 49, 144, 224, 127, 139, 12, 168,
    141, 125, 88, 165, 97, 38, 242, 175, 24, 178,
    148, 184, 244, 177, 193, 190, 252, 192, 187, 33,
    31, 210, 223, 35, 8, 198, 131, 73, 45, 203,
    79, 94, 151, 62, 102, 138, 195, 137, 156, 248,
    2, 98, 126, 55, 111, 240, 85, 47, 16, 231,
    158, 68, 237, 171, 243, 57,
  )

  /**
   * Holds exactly 12 entries filled by loadEncodedStrings; decodeString reads them by index and
   * requires a non-null entry at that index.
   */
  private val encodedStrings: Array<String?> = loadEncodedStrings()

  /**
   * Cache parallel to encodedStrings with the same size 12, so each entry is decoded at most once
   * and later calls return the cached interned string.
   */
  private val decodedStrings: Array<String?> = arrayOfNulls(12)

  private val log: Logger = Logger.getInstance(ConnectionBootstrap::class.java)

  /**
   * Runs [action] with a backend session: directly when the connection state reports so,
   * otherwise in a fresh coroutine scope.
   */
  suspend fun connectAndRun(
    connection: ClientConnection,
    action: suspend CoroutineScope.() -> Unit,
  ): Nothing {
    // Both branches return Nothing, so this function only ends by cancellation or an exception
    // thrown from the session setup or the action.
    if (connection.getConnectionState().I()) {
      runSession(connection, action)
    }
    else {
      // Without a session the action still runs in a child scope, and awaitCancellation keeps that
      // scope, and any coroutines the action launched, alive until the caller is cancelled.
      coroutineScope {
        action()
        awaitCancellation()
      }
    }
  }

  /**
   * Resolves the product descriptor, loads the backend plugins, opens the session within a
   * nested lifetime and runs [action]; the lifetime is terminated once this coroutine ends.
   */
  private suspend fun runSession(
    connection: ClientConnection,
    action: suspend CoroutineScope.() -> Unit,
  ): Nothing {
    // Each private method keeps its own lookupKey; the same value is handed to every
    // ReflectionLookup call in this method and is also XORed with constants to derive the other
    // arguments below.
    val lookupKey = 75693752800159L
    val descriptorKey = lookupKey xor 0x601f8f15c679L
    // The three slices split the 64-bit value into fields: bits 63..48, bits 47..16 and bits
    // 15..0. For example, 0x0001_00000002_0003 gives high 1, middle 2 and low 3; the shl-then-ushr
    // pairs clear the bits above each field.
    val descriptorKeyHigh = (descriptorKey ushr 48).toInt()
    val descriptorKeyMiddle = (descriptorKey shl 16 ushr 32).toInt()
    val descriptorKeyLow = (descriptorKey shl 48 ushr 48).toInt()
    val serviceKey = lookupKey xor 0x57d9dbb77973L

    val connectionState = connection.getConnectionState()
    val productInfo = connection.getBackendProductInfo()
    val descriptorMethod = ReflectionLookup.method(6330947526972558365L, lookupKey)
    val platformProductDescriptor = try {
      descriptorMethod.invoke(null, *ReflectionLookup.args(descriptorKeyHigh.toChar(), descriptorKeyMiddle,
                                                           descriptorKeyLow.toShort(), productInfo.o())) as com.intellij.ide.f.Y?
    }
    catch (e: InvocationTargetException) {
      // Rethrowing the target exception lets callers see the exception thrown by the invoked
      // method itself instead of the reflection wrapper; every reflective call below does the
      // same.
      throw e.targetException
    }
    // A null result means the backend's product is not known here, and the session is not
    // attempted.
    if (platformProductDescriptor == null) throw MissingProductException(productInfo)

    val protocol = connection.getConnectionProtocol()
    // Plugin descriptors are built before the session service is fetched, so a failure while
    // loading them aborts before any user data is stored.
    val plugins = loadBackendPlugins(protocol, productInfo)
    val serviceMethod = ReflectionLookup.method(6315150921327493817L, lookupKey)
    val sessionService = try {
      serviceMethod.invoke(null, *ReflectionLookup.args(serviceKey)) as com.intellij.ide.f.B.V
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
    // The host id is read once here and captured for the cleanup closure, so cleanup uses the same
    // id that was current when the session opened.
    val hostId = connection.getConnectionState().e()
    @Suppress("UNCHECKED_CAST")
    val userDataKey = ReflectionLookup.field(6314939677608908893L, lookupKey).get(null) as Key<String>

    val lifetimeDefinition = LifetimeDefinition()
    try {
      // The first closure opens the session through projectSession. The second closure is
      // registered to run when lifetimeDefinition terminates, so the stored user data and the
      // service-side session are released together.
      val session = lifetimeDefinition.lifetime.bracketOrThrow(
        { projectSession(userDataKey, connection, sessionService, connectionState, protocol, productInfo, platformProductDescriptor, plugins) },
        { clearUserData(sessionService, hostId, userDataKey) })
      // The inner withContext reapplies the caller's own context, so the action runs with the
      // caller's elements, dispatcher included, and does not stay on the IO dispatcher.
      val callerContext = coroutineContext
      withContext(Dispatchers.IO) {
        withContext(callerContext) {
          action()
        }
      }
      // After the action returns, the session stays open until this coroutine is cancelled.
      awaitCancellation()
    }
    finally {
      // Terminating in finally runs the cleanup closure on cancellation as well as on a failure in
      // the action.
      lifetimeDefinition.terminate()
    }
  }

  /**
   * Creates the licensing session for the backend product: the variant used when one of the
   * product's plugins matches the looked-up id, the general variant otherwise.
   */
  private fun createSession(
    protocol: IProtocol,
    productInfo: com.intellij.platform.split.connection.f.Q,
    platformProductDescriptor: com.intellij.ide.f.Y,
    backendPlugins: List<B>,
    flsUrl: String,
  ): com.intellij.ide.f.B.t {
    // The three derived keys select the plugin id to compare against and the argument passed to
    // whichever session variant is built.
    val lookupKey = 17295917802377L
    val pluginIdKey = lookupKey xor 0x1b9894d8ac2L
    val matchedSessionKey = lookupKey xor 0x3bd700750c45L
    val defaultSessionKey = lookupKey xor 0x235ad9f70b1bL
    // These callbacks tie licensing events back to the host: a license state change may force a
    // disconnect, and facade updates are published as JSON.
    val licenseStateListener = BiConsumer<Project, Boolean> { project, licensed -> onLicenseStateChanged(protocol, project, licensed) }
    val licensingFacadeListener = BiConsumer<Project, LicensingFacade> { project, facade -> setLicensingFacadeJson(protocol, project, facade) }
    val configDir = PathManager.getOriginalConfigDir().toFile()
    // The default project is wrapped in a future that is already complete, so consumers get it
    // without waiting.
    val defaultProject = CompletableFuture.completedFuture(ProjectManager.getInstance().defaultProject)

    // any stops at the first plugin whose id equals the looked-up one. Both reflective lookups
    // repeat for each plugin checked, and an empty plugin list yields false, which selects the
    // general variant.
    val hasMatchingPlugin = productInfo.I().any { plugin ->
      val holder = ReflectionLookup.field(7478791872181083589L, lookupKey).get(null)
      val method = ReflectionLookup.method(7133059112045518499L, lookupKey)
      val expectedId = try {
        method.invoke(holder, *ReflectionLookup.args(pluginIdKey)) as String?
      }
      catch (e: InvocationTargetException) {
        throw e.targetException
      }
      plugin.F() == expectedId
    }
    if (hasMatchingPlugin) {
      // The matched variant takes fewer product fields than the general one below; it omits
      // productInfo.I() and productInfo.F().
      return com.intellij.ide.f.B.H(platformProductDescriptor, productInfo.B(), productInfo.l(), backendPlugins, flsUrl,
                                    defaultProject, matchedSessionKey, licenseStateListener, licensingFacadeListener, configDir)
    }
    return com.intellij.ide.f.B.x(platformProductDescriptor, productInfo.I(), productInfo.B(), productInfo.l(), productInfo.F(),
                                  backendPlugins, flsUrl, defaultProject, defaultSessionKey, licenseStateListener,
                                  licensingFacadeListener, configDir)
  }

  /** Builds a plugin descriptor for every plugin reported by the backend product. */
  private fun loadBackendPlugins(protocol: IProtocol, productInfo: com.intellij.platform.split.connection.f.Q): List<B> {
    val lookupKey = 9244037298045L
    // map keeps the backend's plugin order, and the result has exactly one descriptor per reported
    // plugin.
    return productInfo.I().map { plugin ->
      log.debug { decodeString(1267709040 - 29007, -1267709040 + 22504, lookupKey.toInt()) + plugin.f() + "" }
      // The PluginId is built once per plugin and shared by the descriptor and the Producer below.
      val id = PluginId.getId(plugin.h())
      val method = ReflectionLookup.method(3692571081997669114L, lookupKey)
      try {
        // The Producer does not query the host now; checkPluginAllowed runs only when the
        // descriptor calls it, and each call blocks on the host.
        method.invoke(null, *ReflectionLookup.args(plugin.f(), id, plugin.F(), plugin.I(), plugin.B(), plugin.f(),
                                                   Producer { checkPluginAllowed(protocol, id) })) as B
      }
      catch (e: InvocationTargetException) {
        throw e.targetException
      }
    }
      .also { log.debug { decodeString(1267709040 - 29008, 1267709040 - 43537, lookupKey.toInt()) + it.size } }
  }

  /**
   * Opens the session: stores the host id in the application's user data and lets the session
   * service create the session for the host.
   */
  private fun projectSession(
    userDataKey: Key<String>,
    connection: ClientConnection,
    sessionService: com.intellij.ide.f.B.V,
    connectionState: h,
    protocol: IProtocol,
    productInfo: com.intellij.platform.split.connection.f.Q,
    platformProductDescriptor: com.intellij.ide.f.Y,
    plugins: List<B>,
  ): com.intellij.ide.f.B.t {
    // lookupKey also feeds decodeString's key argument through toInt(), which keeps its low 32
    // bits.
    val lookupKey = 53519345063917L
    log.debug { decodeString(-242348430 - 43707, -242479500 + 63456, lookupKey.toInt()) }
    // The host id is stored before the session service is called, so it is already in the
    // application's user data while the session is being created; clearUserData removes it.
    application.putUserData(userDataKey, connection.getConnectionState().e())
    val hostId = connectionState.e()
    val method = ReflectionLookup.method(1418291477300988732L, lookupKey)
    try {
      // The service receives the host id and a factory; the factory's result is cast to the
      // session type and returned, and the cast throws if the service returns something else.
      return method.invoke(sessionService, *ReflectionLookup.args(
        lookupKey xor 0x1c1653f1d881L, hostId,
        Function<String, com.intellij.ide.f.B.t> { id ->
          createSessionFromCertificate(protocol, productInfo, platformProductDescriptor, plugins, connection, id)
        })) as com.intellij.ide.f.B.t
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
  }

  /** Creates the session with the URL read from the host certificate. */
  private fun createSessionFromCertificate(
    protocol: IProtocol,
    productInfo: com.intellij.platform.split.connection.f.Q,
    platformProductDescriptor: com.intellij.ide.f.Y,
    plugins: List<B>,
    connection: ClientConnection,
    id: String,
  ): com.intellij.ide.f.B.t {
    val lookupKey = 8993639429942L
    // The host certificate supplies the value passed to createSession as flsUrl.
    val certificate: X509Certificate = connection.getHostCertificate()
    val identifier: ASN1ObjectIdentifier = com.intellij.platform.split.connection.f.T.B.I()
    val method = ReflectionLookup.method(-904606533233942458L, lookupKey)
    val oid = try {
      // The OID is obtained as a string from the identifier, and CertificateHelper uses it to find
      // the matching extension in the certificate.
      method.invoke(identifier, *ReflectionLookup.noArgs()) as String
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
    return createSession(protocol, productInfo, platformProductDescriptor, plugins, CertificateHelper.extractExtensionValue(certificate, oid))
  }

  /** Releases the host's session in the session service and removes the host id from the application's user data. */
  private fun clearUserData(sessionService: com.intellij.ide.f.B.V, hostId: String, userDataKey: Key<String>) {
    val lookupKey = 47749572082976L
    val method = ReflectionLookup.method(4135511813754936657L, lookupKey)
    try {
      // The service-side release runs first; the user-data removal below is reached only if this
      // call returns normally.
      method.invoke(sessionService, *ReflectionLookup.args(lookupKey xor 0x3af430fe859bL, hostId))
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
    application.removeUserData(userDataKey)
  }

  /** Disconnects unless the license is valid and the host confirms it. */
  private fun onLicenseStateChanged(protocol: IProtocol, project: Project, licensed: Boolean) {
    // The host check short-circuits: when licensed is false the host is not queried. Otherwise the
    // current thread blocks until checkLicense answers, and a false answer also forces a
    // disconnect.
    if (!licensed || !runBlockingCancellable { protocol.codeWithMeUnattendedHostControlModel.checkLicense.sync(Unit) }) {
      DisconnectHelper.forceDisconnect()
    }
  }

  /** Publishes the licensing facade to the host control model. */
  private fun setLicensingFacadeJson(protocol: IProtocol, project: Project, facade: LicensingFacade) {
    val lookupKey = 10942796388740L
    // The property is read from the model each time a facade update arrives, and each update
    // overwrites the previous JSON.
    val licensingFacadeJson = protocol.codeWithMeUnattendedHostControlModel.licensingFacadeJson
    val method = ReflectionLookup.method(-2467808734867872762L, lookupKey)
    val json = try {
      method.invoke(facade, *ReflectionLookup.noArgs()) as String
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
    licensingFacadeJson.set(json)
  }

  /** Asks the host whether the backend plugin may be used. */
  private fun checkPluginAllowed(protocol: IProtocol, id: PluginId): Boolean {
    // Blocks the calling thread until the host answers for this plugin's id string; cancellation
    // of the surrounding job ends the wait.
    return runBlockingCancellable { protocol.codeWithMeUnattendedHostControlModel.isPluginEnabled.sync(id.idString) }
  }

  // Splits the two encoded blocks into their length-prefixed chunks and unmasks each one.
  private fun loadEncodedStrings(): Array<String?> {
    // The array is sized to match encodedStrings' 12 slots; count advances across both blocks, so
    // the second block's entries follow the first block's.
    val strings = arrayOfNulls<String>(12)
    var count = 0
    var blob = ""
    var blobLength = blob.length
    // The first chunk's length comes from this initial value. Every later chunk is preceded by one
    // character whose code is that chunk's length.
    var chunkLength = '/'.code
    var position = -1
    while (true) {
      // The increment skips the length character, so substring starts at the first character of
      // the chunk.
      position++
      strings[count++] = unmask(blob.substring(position, position + chunkLength), 92)
      position += chunkLength
      // Reading stops when no length character remains after the current chunk.
      if (position < blobLength) {
        chunkLength = blob[position].code
      }
      else {
        break
      }
    }
    blob = ""
    blobLength = blob.length
    // The second block uses a different starting length and a different unmask key, 44 instead of
    // 92.
    chunkLength = 11
    position = -1
    while (true) {
      position++
      strings[count++] = unmask(blob.substring(position, position + chunkLength), 44)
      position += chunkLength
      if (position < blobLength) {
        chunkLength = blob[position].code
      }
      else {
        break
      }
    }
    return strings
  }

  /**
   * The do-while reads index 0 before checking the size, so chunk must not be empty.
   */
  private fun unmask(chunk: String, key: Int): String {
    val chars = chunk.toCharArray()
    var position = 0
    do {
      // Each character is XORed with the block key combined with a mask chosen by position modulo
      // 7, so the mask pattern repeats every 7 characters.
      chars[position] = (chars[position].code xor (key xor chunkMask[position % 7])).toChar()
      position++
    }
    while (position < chars.size)
    return String(chars).intern()
  }

  private fun decodeString(selector: Int, seed: Int, key: Int): String {
    // The index derived from the three arguments must fall in 0..11, the size of both tables, or
    // the lookup fails.
    val index = (selector xor key xor 0x745e) and 0xffff
    if (decodedStrings[index] == null) {
      val chars = encodedStrings[index]!!.toCharArray()
      // The first encoded character, limited to its low byte, selects the base that is subtracted
      // from both starting keys.
      val base = keyTable[chars[0].code and 0xff]
      val mixed = seed xor key
      // The even key starts from the low byte of seed xor key and the odd key from the next byte.
      // A negative difference wraps into 0..255, so low byte 10 with base 30 gives 236.
      var evenKey = (mixed and 0xff) - base
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - base
      if (oddKey < 0) {
        oddKey += 256
      }
      for (position in chars.indices) {
        if (position % 2 == 0) {
          chars[position] = (chars[position].code xor evenKey).toChar()
          // The update rotates the 8-bit key right by 3 and XORs in the decoded character, so 1
          // becomes 32 before the XOR. Each key therefore depends on every earlier decoded
          // character at the same parity.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
        }
        else {
          chars[position] = (chars[position].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
        }
      }
      // Interning makes repeated calls with the same index return the same string instance.
      decodedStrings[index] = String(chars).intern()
    }
    return decodedStrings[index]!!
  }
}
