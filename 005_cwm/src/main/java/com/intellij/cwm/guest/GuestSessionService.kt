/*
 * Tracks one guest's client session in a project. connectGuest looks up the guest's connection,
 * join-link session id and event sender, stores them in fields, and launches a background job that
 * logs a lifecycle statistic and then sends a connected event. reportDisconnect later reads those
 * fields, so it must follow connectGuest. It computes the session's duration from two Long
 * readings and, in a child background job, logs a disconnect statistic and sends a disconnected
 * event. Both send paths skip sending when no event sender was found, and each background step
 * catches Throwable and logs a warning instead of failing.
 */
package com.intellij.cwm.guest

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.backend.events.ClientMonikers
import com.intellij.cwm.backend.events.GuestEventSender
import com.intellij.cwm.backend.session.GuestConnectionService
import com.intellij.cwm.backend.session.join.GuestJoinLinkData
import com.intellij.cwm.license.LicenseEntry
import com.intellij.cwm.plugin.following.FollowMeManager
import com.intellij.cwm.plugin.join.BackendJoinLinkManager
import com.intellij.cwm.plugin.join.withExponentialRetry
import com.intellij.cwm.plugin.permissions.CwmSharedPermissionManager
import com.intellij.cwm.plugin.permissions.toStatisticsData
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.idea.AppMode
import com.intellij.openapi.application.ex.ApplicationManagerEx
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.util.launchChildBackground
import com.intellij.platform.split.connection.I.I.F
import com.intellij.platform.split.connection.I.I.p
import com.intellij.platform.split.connection.I.O
import com.intellij.platform.split.connection.TransportType
import com.jetbrains.codeWithMe.f.SslConnection
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.a
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rdserver.I.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.reflect.InvocationTargetException

/**
 * One instance per ClientProjectSession; scope runs the connect job, and reportDisconnect starts
 * its job as a child background launch from the same scope.
 */
internal class GuestSessionService(private val clientSession: ClientProjectSession, private val scope: CoroutineScope) :
  LifetimedService() {

  companion object {
    /**
     * Starts as a one-slot array of nulls; connectGuest swaps it for a four-slot array of nulls
     * whenever LicenseEntry reports a non-null injected state.
     */
    private var injectedState: Array<LicenseEntry?>? = arrayOfNulls(1)

    // Per-position masks applied while unpacking the string table
    private val SEGMENT_KEYS = intArrayOf(62, 98, 59, 2, 58, 73, 120)

    // Substitution table indexed by the first character of an encoded string
    private val CHAR_SHIFTS = intArrayOf(
      48, 50, 250, 8, 165, 153, 234, 171, 187, 133, 201, 4, 100, 222, 138, 1,
      158, 99, 172, 114, 44, 81, 24, 249, 21, 215, 146, 69, 240, 49, 72, 176,
      246, 122, 80, 203, 204, 159, 74, 177, 125, 152, 192, 129, 25, 224, 228, 108,
      143, 147, 112, 79, 136, 126, 118, 190, 55, 94, 65, 51, 93, 3, 213, 194,
      217, 47, 193, 73, 39, 46, 173, 142, 77, 198, 191, 130, 22, 16, 167, 186,
      101, 2, 232, 210, 148, 23, 119, 88, 61, 251, 131, 200, 135, 18, 208, 219,
      76, 220, 10, 162, 182, 160, 105, 40, 202, 121, 221, 58, 252, 70, 63, 254,
      168, 54, 84, 154, 30, 150, 104, 15, 41, 83, 144, 96, 68, 67, 151, 225,
      116, 29, 38, 243, 60, 45, 26, 128, 20, 163, 17, 59, 95, 214, 13, 110,
      139, 43, 183, 236, 92, 230, 175, 218, 156, 78, 9, 103, 0, 238, 75, 237,
      226, 32, 248, 127, 11, 36, 161, 31, 62, 37, 169, 87, 91, 180, 245, 157,
      178, 199, 255, 197, 137, 195, 216, 196, 181, 53, 42, 205, 111, 115, 242, 174,
      28, 27, 166, 184, 239, 223, 117, 211, 145, 35, 185, 235, 233, 155, 227, 207,
      123, 206, 34, 19, 244, 212, 253, 33, 149, 124, 229, 6, 113, 12, 52, 56,
      188, 64, 247, 141, 98, 82, 14, 71, 109, 86, 106, 107, 241, 5, 97, 209,
      7, 164, 134, 189, 66, 120, 57, 140, 89, 90, 132, 170, 231, 85, 102, 179
    )

    /**
     * Filled once when the companion initialises: two decodeSegments passes write consecutive
     * slots, the second starting at the index returned by the first.
     */
    private val encryptedStrings: Array<String?> = arrayOfNulls<String>(17).also {
      val next = decodeSegments("", 14, 71, it, 0)
      decodeSegments("", 71, 46, it, next)
    }

    /**
     * Cache parallel to encryptedStrings: a slot stays null until decodeString first decodes that
     * index, after which the interned result is returned directly.
     */
    private val decryptedStrings = arrayOfNulls<String>(17)

    private val logger = Logger.getInstance(GuestSessionService::class.java)

    @JvmStatic
    fun setInjectedState(value: Array<LicenseEntry?>?) {
      injectedState = value
    }

    @JvmStatic
    fun getInjectedState(): Array<LicenseEntry?>? {
      return injectedState
    }

    /**
     * Events carry the transport as whatever TransportType.toString returns.
     */
    private fun toEventTransport(type: TransportType): String {
      return type.toString()
    }

    // Invokes the method resolved from the given keys and returns its Long result
    private fun readTimestamp(methodKey: Long, key: Long): Long {
      val args = a.d()
      val method = a.d(methodKey, key)
      try {
        // Unwrapping InvocationTargetException rethrows the invoked method's own exception, so
        // callers see that failure rather than the reflection wrapper.
        return method.invoke(null, *args) as Long
      } catch (e: InvocationTargetException) {
        throw e.targetException
      }
    }

    // Splits a blob into length-prefixed segments and unmasks each one into the target array
    private fun decodeSegments(blob: String, firstLength: Int, mask: Int, target: Array<String?>, start: Int): Int {
      // position starts at -1 because each loop first steps past a length character, which for the
      // first segment lands on 0. After a segment of length n at p, position moves to p+n, the
      // character there gives the next length, and the loop stops once position reaches the blob's
      // end. The return value is the next free index.
      var next = start
      var length = firstLength
      var position = -1
      while (true) {
        position++
        val chars = blob.substring(position, position + length).toCharArray()
        var i = 0
        do {
          // Each character is XORed with mask xor SEGMENT_KEYS[i % 7], so the key repeats every
          // seven characters; for i = 9 the key index is 2.
          chars[i] = (chars[i].code xor (mask xor SEGMENT_KEYS[i % 7])).toChar()
          i++
        } while (i < chars.size)
        target[next++] = String(chars).intern()
        position += length
        if (position >= blob.length) {
          return next
        }
        length = blob[position].code
      }
    }

    // Decodes an entry of the string table on first use and caches it
    private fun decodeString(selector: Int, seed: Int, key: Int): String {
      // The selector is XORed with key and 0x5150 and cut to 16 bits; the result must fall within
      // 0..16 to address the table.
      val index = (selector xor key xor 0x5150) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The first encoded character, reduced to a byte, picks a shift from CHAR_SHIFTS that is
        // subtracted from both starting keys.
        val shift = CHAR_SHIFTS[chars[0].code and 0xff]
        val mixed = seed xor key
        // The low byte of seed xor key starts the even-position key and the next byte starts the
        // odd one, each minus the shift and wrapped into 0..255. For example, a low byte of 10
        // with a shift of 30 gives -20, then 236.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // Even and odd positions keep separate running keys. After each character the key is
            // rotated right by three bits within a byte and XORed with the decoded character, so
            // every output depends on the earlier ones of the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }

  /**
   * connection, connectionInfo, sessionId and eventSender are set in connectGuest (connectionInfo
   * also through its setter) and read by the disconnect path, logGuestConnected and the send
   * methods.
   */
  private var connection: O? = null

  private var connectionInfo: com.intellij.platform.split.connection.I.B.I.e? = null

  private var sessionId: String? = null

  private var eventSender: GuestEventSender? = null

  /**
   * Read once when the service is created, not in connectGuest; reportDisconnect subtracts it from
   * a second reading to get the duration in milliseconds.
   */
  private var connectTime: Long = readTimestamp(-3695952488765737699L, 121384725302585L)

  fun getConnectionInfo(): com.intellij.platform.split.connection.I.B.I.e? {
    return connectionInfo
  }

  fun setConnectionInfo(connectionInfo: com.intellij.platform.split.connection.I.B.I.e?) {
    this.connectionInfo = connectionInfo
  }

  fun connectGuest() {
    val connectionManager = GuestConnectionService.getInstance(clientSession.project).getConnectionManager()
    // The cast to R also narrows connectionManager, which lets it be passed to handleConnect
    // inside the launched job.
    val clientConnection = (connectionManager as R).I().I(clientSession.clientId)

    val joinLinkManager = BackendJoinLinkManager.getInstance(project = clientSession.project)
    sessionId = joinLinkManager.currentSessionId
    connection = clientConnection.I().I()

    connectionInfo = connection?.I()
    val joinLinkData = joinLinkManager.joinLinkData
    val senderProvider = (joinLinkData as? GuestJoinLinkData)?.getEventSenderProvider()

    eventSender = senderProvider?.getEventSender()
    // A missing event sender is only reported outside source runs and integration tests; the
    // connect job still runs and sendConnectedEvent returns early.
    if (eventSender == null && !PluginManagerCore.isRunningFromSources() && !ApplicationManagerEx.isInIntegrationTest()) {
      logger.error(decodeString(-395962470 - -15129, -395962470 - -2570, 37425949049825L.toInt()))
    }

    // On the IO dispatcher the statistic is logged first and the connected event is sent after it.
    scope.launch(Dispatchers.IO) {
      logGuestConnected()
      handleConnect(connectionManager)
    }

    if (LicenseEntry.getInjectedState() != null) {
      setInjectedState(arrayOfNulls(4))
    }
  }

  fun reportDisconnect() {
    val connectionManager = GuestConnectionService.getInstance(clientSession.project).getConnectionManager()
    // connection is set by connectGuest, so calling this earlier fails on the !! here.
    val connectionState = connection!!.I().value
    val isDisconnectedByHost = connectionState is com.intellij.platform.split.connection.I.g

    // The reason string depends only on whether the connection state is of type g; the two decode
    // calls differ just in their selector.
    val disconnectReason = if (isDisconnectedByHost)
      decodeString(1060225230 - (-2416).toChar().code, 1060094160 + (-10766).toChar().code, 22923300608877L.toInt())
    else
      decodeString(1060225230 - (-2411).toChar().code, 1060094160 + (-10542).toChar().code, 22923300608877L.toInt())
    val disconnectTime: Long = readTimestamp(-7286493845209226423L, 22923300608877L)
    // The difference of two readTimestamp values is passed on as milliseconds; it also counts the
    // time between service creation and connectGuest.
    val clientConnectionDurationInMillis = disconnectTime - connectTime

    val currentGuests = clientSession.project.service<GuestCounterService>().getCurrentGuests()
    val user = FollowMeManager.getInstance(project = clientSession.project).getUser(clientSession.clientId)
    val sessionId = sessionId
    // Without a session id nothing is logged or sent for this disconnect; an error is logged and
    // the method returns.
    if (sessionId == null) {
      logger.error(decodeString(1060225230 - (-2410).toChar().code, 1060225230 - (-11334).toChar().code,
                                22923300608877L.toInt()))
      return
    }

    // Duration, guest count, user and session id are captured before launching, but
    // handleDisconnect still reads connection and connectionInfo from the fields when it runs.
    scope.launchChildBackground {
      logGuestDisconnected(clientConnectionDurationInMillis, currentGuests, user, sessionId)
      handleDisconnect(connectionManager as R, clientConnectionDurationInMillis, disconnectReason)
    }
  }

  private fun logGuestConnected() {
    try {
      // The guest count reflects the project's guest sessions when the job runs. The session id is
      // read again from the join-link manager instead of the sessionId field, and a null there or
      // in connectionInfo throws into the catch below.
      val guestCount = ClientSessionsManager.getProjectSessions(clientSession.project, ClientKind.GUEST).size
      val clientPermissionModel = CwmSharedPermissionManager.getInstance(clientSession.project)
        .getClientPermissionModel(clientSession)
      val sessionId = BackendJoinLinkManager.getInstance(clientSession.project).currentSessionId!!

      CodeWithMeLifecycleLogger.onCwmGuestConnected(
        sessionId,
        clientSession.clientId,
        guestCount,
        clientPermissionModel.toStatisticsData(),
        connectionInfo!!.I(),
        AppMode.isRemoteDevHost()
      )
    } catch (e: Throwable) {
      logger.warn(decodeString(-517071150 - -1706, -517071150 - -10539, 27268230312992L.toInt()) + e.message, e)
    }
  }

  private fun logGuestDisconnected(
    clientConnectionDurationInMillis: Long,
    currentGuests: Int,
    user: RdUserModel,
    sessionId: String,
  ) {
    try {
      // Integer division truncates to whole minutes: 150000 ms gives 150 s, then 2.
      val clientConnectionDuration = (clientConnectionDurationInMillis / 1000 / 60).toInt()

      CodeWithMeLifecycleLogger.onCwmGuestDisconnected(
        sessionId,
        ClientId(user.userId.clientIdValue),
        currentGuests,
        clientConnectionDuration,
      )
    } catch (e: Throwable) {
      logger.warn(decodeString(289402560 - 22379, -289402560 - -11196, 39161801197064L.toInt()) + e.message, e)
    }
  }

  private suspend fun handleConnect(connectionManager: R) {
    try {
      // The connection is fetched again from the manager rather than taken from the field; if it
      // reports no info, the error is logged and no event is sent.
      val connection = connectionManager.I().I(clientSession.clientId).I().I()
      val connectionInfo = connection.I() ?: run {
        logger.error(decodeString(-1244771790 - -((-9698).toChar().code), 1244771790 - (-6581).toChar().code,
                                  21778534462729L.toInt()))
        return
      }

      // When the protocol side or its inner connection is not an SslConnection, the moniker and
      // the following value are null and the event is still sent with nulls.
      val guestProtocolSide = (connection as? p)?.I() as F?
      val sslConnection = guestProtocolSide?.f() as? SslConnection
      val disconnectionReason = sslConnection?.let { ClientMonikers.getClientMoniker(it) }
      val reconnectionToken = sslConnection?.g()
      val t = connectionManager.I(connectionInfo)
      sendConnectedEvent(
        transportType = connectionInfo.I(),
        clientAnonymizedInstallId = t.I(),
        disconnectionReason,
        reconnectionToken
      )
    } catch (e: Throwable) {
      logger.warn(decodeString(-1244771790 - -((-9695).toChar().code), 1244640720 + (-3213).toChar().code,
                               21778534462729L.toInt()) + e.message, e)
    }
  }

  private suspend fun handleDisconnect(
    connectionManager: R,
    clientConnectionDurationInMillis: Long,
    disconnectReason: String,
  ) {
    try {
      val connectionInfo = connectionInfo ?: run {
        logger.error(decodeString(765579870 - 30251, -765579870 - -((-23727).toChar().code), 89731222277477L.toInt()))
        return
      }

      // Unlike handleConnect, this uses the connection and connectionInfo fields set in
      // connectGuest.
      val guestProtocolSide = (connection as? p)?.I() as F?
      val sslConnection = guestProtocolSide?.f() as? SslConnection
      val disconnectionReason = sslConnection?.let { ClientMonikers.getClientMoniker(it) }
      val reconnectionToken = sslConnection?.g()
      val t = connectionManager.I(connectionInfo)
      sendDisconnectedEvent(
        transportType = connectionInfo.I(),
        clientAnonymizedInstallId = t.I(),
        clientConnectionDurationInMillis,
        disconnectionReason,
        disconnectReason,
        reconnectionToken
      )
    } catch (e: Throwable) {
      logger.warn(decodeString(765579870 - 30252, 765579870 - (-16357).toChar().code, 89731222277477L.toInt()) + e.message, e)
    }
  }

  private suspend fun sendConnectedEvent(
    transportType: TransportType,
    clientAnonymizedInstallId: String,
    connectedClientMoniker: String?,
    connectedUserSubject: String?,
  ) {
    // With no sender the event is dropped; the error is only logged outside source runs and
    // integration tests.
    if (eventSender == null) {
      if (!PluginManagerCore.isRunningFromSources() && !ApplicationManagerEx.isInIntegrationTest()) {
        logger.error(decodeString(1481615280 - 28793, -1481615280 - -19513, 126797506111081L.toInt()))
      }

      return
    }

    // Sending goes through withExponentialRetry; anything it still throws reaches the catch in
    // handleConnect and becomes a warning.
    withExponentialRetry(2.0, 3) {
      eventSender!!.sendConnected(
        toEventTransport(transportType),
        clientAnonymizedInstallId,
        connectedClientMoniker,
        connectedUserSubject
      )
    }
  }

  private suspend fun sendDisconnectedEvent(
    transportType: TransportType,
    clientAnonymizedInstallId: String,
    clientConnectionDurationInMillis: Long,
    disconnectedClientMoniker: String?,
    disconnectReason: String,
    disconnectedUserSubject: String?,
  ) {
    if (eventSender == null) {
      if (!PluginManagerCore.isRunningFromSources() && !ApplicationManagerEx.isInIntegrationTest()) {
        logger.error(decodeString(385214730 - 5037, 385214730 + 2165, 85010672878594L.toInt()))
      }

      return
    }

    // Here an escaping failure becomes a warning in handleDisconnect's catch.
    withExponentialRetry(2.0, 3) {
      eventSender!!.sendDisconnected(
        toEventTransport(transportType),
        clientConnectionDurationInMillis,
        disconnectReason,
        clientAnonymizedInstallId,
        disconnectedClientMoniker,
        disconnectedUserSubject
      )
    }
  }
}
