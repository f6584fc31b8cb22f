/*
 * Serves the backend's requests to list SSH identities and to sign data, on behalf of a remote
 * process, by answering them from an SSH agent on this client. When a client app session starts,
 * the handlers are attached to the protocol model on a background scheduler, and the model's
 * enabled flag follows the forwarding setting. Each request first resolves a connection: nothing
 * if forwarding is off, otherwise reusable stored parameters, otherwise a modal dialog. The
 * connection then comes from either the native local agent or an isolated connector holding one
 * key file. Failures become notifications and empty or failure results rather than exceptions, and
 * every message text is taken from an encoded string table that is decoded lazily and cached.
 */
package com.jetbrains.thinclient.sshAgentProxy

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.util.NlsContexts
import com.intellij.platform.split.connection.state.ConnectionStateHolder
import com.intellij.ssh.SshConnectionService
import com.intellij.util.application
import com.intellij.util.text.nullize
import com.jcraft.jsch.agentproxy.AgentProxy
import com.jetbrains.codeWithMe.model.FailureSignRequestResult
import com.jetbrains.codeWithMe.model.SshAgentProxyModel
import com.jetbrains.codeWithMe.model.SshRequesterProcessInfo
import com.jetbrains.codeWithMe.model.sshAgentProxyModel
import com.jetbrains.rd.framework.createBackgroundScheduler
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SshAgentConnection
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdclient.client.protocol
import com.jetbrains.rdclient.connection.ClientSessionListener
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.sshAgentProxy.state.AuthDialogState
import com.jetbrains.thinclient.sshAgentProxy.state.SshAgentForwardingSettings
import com.jetbrains.thinclient.sshAgentProxy.ui.SshAuthRequestDialog
import java.io.File
import java.nio.file.Path
import kotlin.io.path.notExists
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine scope is used only to construct the authorization dialog; the session hook arrives
 * through ClientSessionListener.
 */
internal class SshAgentProxyEndPoint(private val coroutineScope: CoroutineScope) : ClientSessionListener {

  companion object {
    /**
     * Companion properties initialize in declaration order, so both tables must stay above the
     * constants that call decryptString, or those calls would hit uninitialized arrays. The cache
     * has the same 43 slots as the table.
     */
    private val encryptedStrings: Array<String?> = decodeStringTable()
    private val decryptedStrings = arrayOfNulls<String>(43)

    private val NOTIFICATION_GROUP_ID: String = decryptString(1965605583, -1965601450, 118835120736551L.toInt())
    private val UNKNOWN_ERROR: String = decryptString(1965605580, -1965619425, 118835120736551L.toInt())

    private val log = Logger.getInstance(SshAgentProxyEndPoint::class.java)

    // The string table is stored as two encoded blocks of length-prefixed chunks, each block with its own key
    private fun decodeStringTable(): Array<String?> {
      val table = arrayOfNulls<String>(43)
      // The inner call runs first, filling slots from index 0 with the key-7 block and returning
      // the next free slot, where the key-33 block then continues.
      decodeBlock("", 33, table, decodeBlock("", 7, table, 0))
      return table
    }

    /**
     * Walks length-prefixed chunks. The first chunk is 14 characters, and each later chunk's
     * length is the character code of the single character right after the previous chunk. Every
     * character is XORed with key combined with a mask that repeats every seven positions. Each
     * chunk becomes one interned table entry stored consecutively from start, and the returned
     * value is the next unused index.
     */
    private fun decodeBlock(data: String, key: Int, table: Array<String?>, start: Int): Int {
      var count = start
      var length = 14
      var offset = 0
      while (true) {
        val chars = data.substring(offset, offset + length).toCharArray()
        for (index in chars.indices) {
          chars[index] = (chars[index].code xor (key xor chunkKey(index % 7))).toChar()
        }
        table[count++] = String(chars).intern()
        offset += length
        if (offset >= data.length) return count
        length = data[offset].code
        offset++
      }
    }

    /**
     * Only positions 0 to 6 arrive here because the caller passes index % 7, so the else branch
     * serves position 6.
     */
    private fun chunkKey(position: Int): Int = when (position) {
      0 -> 78; 1 -> 96; 2 -> 50; 3 -> 11; 4 -> 35; 5 -> 100
      else -> 28
    }

    // Decodes an entry of the string table on first use and caches the result
    private fun decryptString(id: Int, seed: Int, key: Int): String {
      // The slot comes from the low 16 bits of id XOR key XOR a constant and must fall within
      // 0..42. A cached result returns immediately, so each entry is decoded at most once per
      // successful call.
      val index = (id xor key xor 0x4bc1) and 0xffff
      decryptedStrings[index]?.let { return it }
      val chars = encryptedStrings[index]!!.toCharArray()
      // The shift is chosen by the low byte of the still-encoded first character through a fixed
      // 256-entry permutation.
      val shift = when (chars[0].code and 0xff) {
        0 -> 95; 1 -> 94; 2 -> 86; 3 -> 140; 4 -> 67; 5 -> 246; 6 -> 156; 7 -> 220
        8 -> 29; 9 -> 44; 10 -> 62; 11 -> 212; 12 -> 63; 13 -> 39; 14 -> 203; 15 -> 207
        16 -> 146; 17 -> 100; 18 -> 18; 19 -> 120; 20 -> 237; 21 -> 234; 22 -> 68; 23 -> 150
        24 -> 200; 25 -> 178; 26 -> 27; 27 -> 169; 28 -> 143; 29 -> 35; 30 -> 42; 31 -> 119
        32 -> 127; 33 -> 123; 34 -> 135; 35 -> 209; 36 -> 195; 37 -> 252; 38 -> 81; 39 -> 249
        40 -> 82; 41 -> 183; 42 -> 41; 43 -> 244; 44 -> 210; 45 -> 155; 46 -> 48; 47 -> 0
        48 -> 74; 49 -> 19; 50 -> 85; 51 -> 104; 52 -> 230; 53 -> 3; 54 -> 17; 55 -> 196
        56 -> 139; 57 -> 205; 58 -> 28; 59 -> 87; 60 -> 233; 61 -> 154; 62 -> 235; 63 -> 50
        64 -> 80; 65 -> 97; 66 -> 88; 67 -> 170; 68 -> 163; 69 -> 141; 70 -> 168; 71 -> 145
        72 -> 133; 73 -> 204; 74 -> 6; 75 -> 1; 76 -> 228; 77 -> 56; 78 -> 217; 79 -> 72
        80 -> 49; 81 -> 31; 82 -> 78; 83 -> 122; 84 -> 202; 85 -> 147; 86 -> 152; 87 -> 175
        88 -> 52; 89 -> 92; 90 -> 138; 91 -> 33; 92 -> 107; 93 -> 241; 94 -> 46; 95 -> 226
        96 -> 129; 97 -> 7; 98 -> 115; 99 -> 61; 100 -> 91; 101 -> 243; 102 -> 32; 103 -> 124
        104 -> 158; 105 -> 15; 106 -> 75; 107 -> 231; 108 -> 93; 109 -> 149; 110 -> 190; 111 -> 182
        112 -> 181; 113 -> 21; 114 -> 59; 115 -> 66; 116 -> 45; 117 -> 222; 118 -> 153; 119 -> 84
        120 -> 236; 121 -> 76; 122 -> 105; 123 -> 36; 124 -> 198; 125 -> 201; 126 -> 37; 127 -> 238
        128 -> 253; 129 -> 223; 130 -> 12; 131 -> 99; 132 -> 57; 133 -> 215; 134 -> 22; 135 -> 171
        136 -> 34; 137 -> 16; 138 -> 255; 139 -> 10; 140 -> 24; 141 -> 180; 142 -> 8; 143 -> 101
        144 -> 54; 145 -> 224; 146 -> 242; 147 -> 159; 148 -> 167; 149 -> 125; 150 -> 229; 151 -> 132
        152 -> 65; 153 -> 23; 154 -> 4; 155 -> 14; 156 -> 102; 157 -> 38; 158 -> 130; 159 -> 206
        160 -> 248; 161 -> 9; 162 -> 208; 163 -> 151; 164 -> 174; 165 -> 64; 166 -> 89; 167 -> 71
        168 -> 211; 169 -> 219; 170 -> 164; 171 -> 221; 172 -> 108; 173 -> 2; 174 -> 43; 175 -> 162
        176 -> 186; 177 -> 11; 178 -> 189; 179 -> 77; 180 -> 79; 181 -> 5; 182 -> 69; 183 -> 70
        184 -> 185; 185 -> 239; 186 -> 51; 187 -> 192; 188 -> 96; 189 -> 13; 190 -> 166; 191 -> 112
        192 -> 90; 193 -> 83; 194 -> 245; 195 -> 251; 196 -> 116; 197 -> 103; 198 -> 177; 199 -> 134
        200 -> 172; 201 -> 118; 202 -> 232; 203 -> 73; 204 -> 194; 205 -> 137; 206 -> 193; 207 -> 58
        208 -> 142; 209 -> 98; 210 -> 254; 211 -> 117; 212 -> 106; 213 -> 20; 214 -> 240; 215 -> 53
        216 -> 144; 217 -> 26; 218 -> 184; 219 -> 128; 220 -> 60; 221 -> 227; 222 -> 161; 223 -> 157
        224 -> 126; 225 -> 111; 226 -> 25; 227 -> 40; 228 -> 30; 229 -> 136; 230 -> 213; 231 -> 216
        232 -> 179; 233 -> 191; 234 -> 55; 235 -> 47; 236 -> 110; 237 -> 160; 238 -> 109; 239 -> 199
        240 -> 173; 241 -> 197; 242 -> 225; 243 -> 121; 244 -> 148; 245 -> 114; 246 -> 176; 247 -> 188
        248 -> 247; 249 -> 187; 250 -> 214; 251 -> 113; 252 -> 131; 253 -> 218; 254 -> 165
        else -> 250
      }
      // Two starting keys come from seed XOR key: the low byte for even positions and the second
      // byte for odd positions, each reduced by shift and wrapped into 0..255. For example, a low
      // byte of 10 with shift 95 gives -85, which wraps to 171.
      val mixed = seed xor key
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      // Each parity keeps its own rolling key. After a character is decoded, that key becomes an
      // 8-bit rotation right by 3 XORed with the decoded character, so later characters depend on
      // earlier plaintext.
      for (position in chars.indices) {
        if (position % 2 == 0) {
          chars[position] = (chars[position].code xor evenKey).toChar()
          evenKey = ((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code and 0xff
        }
        else {
          chars[position] = (chars[position].code xor oddKey).toChar()
          oddKey = ((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code and 0xff
        }
      }
      // Decoding is deterministic, so two threads filling the same slot store equal interned
      // strings.
      val result = String(chars).intern()
      decryptedStrings[index] = result
      return result
    }
  }

  /**
   * Built on the first SpecifiedKey request and then shared by all later requests, which is why
   * createConnectionFromParams clears its keys before adding one.
   */
  private val isolatedAgentConnector: IsolatedSshAgentConnector by lazy {
    val helperSupport = IsolatedSshAgentConnector.createIdeaAskPassSupport()
    IsolatedSshAgentConnector.createConnector(helperSupport) { MsysSshAgentBinariesLocator.getMsysSshAgentDirectory().toFile() }
  }

  /**
   * Every read asks the SSH connection service's factory again and wraps a new AgentProxy. The
   * pair's first element is the connector and the second is only logged. When no native connector
   * exists, the user gets an informational notification and null is returned.
   */
  private val sshAgentConnection: SshAgentConnection?
    get() {
      val key = 26869911982350L.toInt()
      val nativeConnectorProvider = SshConnectionService.getInstance().agentProxyConnectorFactory.get()
      if (nativeConnectorProvider != null) {
        log.trace { decryptString(596597454, 596605476, key) + nativeConnectorProvider.second }
        return SshAgentConnectionOverProxy(AgentProxy(nativeConnectorProvider.first))
      }

      log.debug { decryptString(596597453, -596598808, key) }

      notify(PlatformFrontendSplitBundle.message(decryptString(596597452, 596587740, key)), NotificationType.INFORMATION)
      return null
    }

  override fun appSessionInitialized(lifetime: Lifetime, session: ClientAppSession) {
    // The scheduler and the message-bus subscription both end with the session lifetime, the
    // latter through a nested disposable.
    val scheduler = createBackgroundScheduler(lifetime, javaClass.name)
    val sshAgentProxyModel = session.protocol.sshAgentProxyModel
    // Handlers are installed before the enabled flag is published, so the backend cannot see
    // forwarding as enabled without handlers in place.
    initCallbacks(sshAgentProxyModel, scheduler)

    sshAgentProxyModel.enabled.set(SshAgentForwardingSettings.getInstance().forwardingEnabled)

    application.messageBus.connect(lifetime.createNestedDisposable()).subscribe(
      SshAgentForwardingSettingsListener.TOPIC,
      object : SshAgentForwardingSettingsListener {
        override fun forwardingEnabledChanged(newEnabled: Boolean) {
          sshAgentProxyModel.enabled.set(newEnabled)
        }
      }
    )
  }

  /**
   * Both handlers follow the same pattern: resolve a connection, return a neutral result if there
   * is none, otherwise delegate, and turn any throwable into a warning notification plus a neutral
   * result so the remote task always completes.
   */
  private fun initCallbacks(sshAgentProxyModel: SshAgentProxyModel, scheduler: IScheduler) {
    sshAgentProxyModel.requestIdentities.set(
      null,
      scheduler
    ) { _, req ->
      val key = 127675733844724L.toInt()
      log.trace { decryptString(-758945496, -758953914, key) }
      // A null connection means forwarding is off, the dialog was declined, or the connection
      // could not be created, and the answer is then an empty identity list.
      val activeConnection = configureConnectionWithUserNotification(
        decryptString(-758945493, -758950485, key),
        req.requesterProcess,
      ) ?: return@set RdTask.fromResult(emptyList())

      try {
        RdTask.fromResult(activeConnection.requestIdentities(req))
      }
      catch (e: Throwable) {
        notify(
          message = PlatformFrontendSplitBundle.message(decryptString(-758945494, -758957857, key),
                                                        e.message ?: decryptString(-758945497, -758970775, key)),
          notificationType = NotificationType.WARNING,
        )
        log.warn(decryptString(-758945515, -758950927, key), e)
        RdTask.fromResult(emptyList())
      }
    }
    sshAgentProxyModel.signRequest.set(
      null,
      scheduler
    ) { _, arg ->
      val key = 118679845263853L.toInt()
      log.trace { decryptString(1308922383, -1308921495, key) + arg }
      // The signing path mirrors the identity path, but its neutral answer is a
      // FailureSignRequestResult instead of an empty list.
      val activeConnection = configureConnectionWithUserNotification(
        decryptString(1308922376, 1308941489, key),
        arg.requesterProcess,
      ) ?: return@set RdTask.fromResult(FailureSignRequestResult())

      try {
        val result = activeConnection.sign(arg)
        log.trace { decryptString(1308922377, 1308918287, key) }
        RdTask.fromResult(result)
      }
      catch (e: Throwable) {
        notify(
          message = PlatformFrontendSplitBundle.message(decryptString(1308922378, -1308949032, key),
                                                        e.message ?: decryptString(1308922430, 1308949872, key)),
          notificationType = NotificationType.WARNING,
        )
        log.warn(decryptString(1308922379, -1308950475, key), e)
        RdTask.fromResult(FailureSignRequestResult())
      }
    }
  }

  /**
   * Decides in a fixed order: the setting is off, then stored valid parameters, then the
   * interactive dialog. The operation comment only prefixes the debug line logged when the dialog
   * is declined.
   */
  private fun configureConnectionWithUserNotification(
    operationComment: String,
    requesterProcess: SshRequesterProcessInfo,
  ): SshAgentConnection? {
    val key = 61463048042360L.toInt()
    val sshSettings = SshAgentForwardingSettings.getInstance()
    if (!sshSettings.forwardingEnabled) {
      log.trace { decryptString(2066054334, -2066048927, key) }
      return null
    }

    var isSshCredentialInfoCreated = false

    // A missing connection handler is only logged and does not stop the request.
    if (ConnectionStateHolder.instance.state().connectionHandler() == null) {
      log.trace { decryptString(2066054321, -2066027683, key) }
    }

    // The dialog starts from the last confirmed choice, or from defaults if there is none.
    val authDialogState = sshSettings.lastDialogAuthState ?: AuthDialogState()

    // Valid stored parameters return whatever createConnectionFromParams yields, including null,
    // without ever showing the dialog.
    sshSettings.connectionParams?.takeIf { it.isConnectionParametersValid() }?.let { connectionParams ->
      log.trace { decryptString(2066054320, 2066052212, key) + connectionParams }
      return createConnectionFromParams(connectionParams)
    } ?: run {
      log.trace { decryptString(2066054323, 2066042156, key) }
    }

    // invokeAndWait blocks the background scheduler thread until the user closes the modal dialog,
    // so requests wait on the user. An exit code of 0 is the dialog's OK code, and only then are
    // the edits copied into the state.
    application.invokeAndWait {
      val dialog = SshAuthRequestDialog(coroutineScope, authDialogState, requesterProcess)
      val b = dialog.show() == 0
      isSshCredentialInfoCreated = b
      if (isSshCredentialInfoCreated) {
        dialog.applyChangesToState()
      }
    }

    if (!isSshCredentialInfoCreated) {
      log.debug { "$operationComment${decryptString(2066054322, -2066044894, key)}" }
      return null
    }

    // The state is saved only after OK, so a cancelled dialog leaves the previous defaults
    // untouched.
    sshSettings.lastDialogAuthState = authDialogState

    // AllowForSession also records the parameters as the current session's. AllowForThisRequest
    // keeps nothing beyond lastDialogAuthState.
    when (authDialogState.accessType) {
      ProvideAccessType.AllowForSession -> {
        sshSettings.currentSessionParams = authDialogState.connectionParams
      }
      ProvideAccessType.AllowForThisRequest -> {
        log.trace { decryptString(2066054325, -2066045122, key) }
      }
    }

    return createConnectionFromParams(authDialogState.connectionParams)
  }

  /**
   * The when covers both forwarding types. Each branch catches its own failures, reports them with
   * an informational notification and returns null.
   */
  private fun createConnectionFromParams(connectionParams: ConnectionParams): SshAgentConnection? {
    val key = 22389849734579L.toInt()
    return when (connectionParams.forwardingType) {
      ForwardingType.LocalAgent -> {
        val connection = try {
          // Reading the property can already return null after sending its own notification; that
          // null is passed straight back.
          sshAgentConnection ?: return null
        }
        catch (e: Throwable) {
          log.warn(decryptString(185235071, -185234125, key), e)
          notify(
            message = PlatformFrontendSplitBundle.message(decryptString(185235068, -185209444, key),
                                                          e.message ?: decryptString(185235069, 185221969, key)),
            notificationType = NotificationType.INFORMATION,
          )
          return null
        }

        connection
      }

      ForwardingType.SpecifiedKey -> {
        val proxy = try {
          // Clearing first keeps the shared connector from offering keys loaded for earlier
          // requests, so only the resolved key is exposed.
          isolatedAgentConnector.clearKeys()
          isolatedAgentConnector.addSshKey(File(connectionParams.resolvedKeyPath))
          SshAgentConnectionOverProxy(AgentProxy(isolatedAgentConnector))
        }
        catch (e: Throwable) {
          log.warn(decryptString(185235042, 185220696, key), e)
          notify(
            message = PlatformFrontendSplitBundle.message(decryptString(185235043, -185206345, key),
                                                          e.message ?: decryptString(185235040, 185211182, key)),
            notificationType = NotificationType.INFORMATION,
          )
          return null
        }

        proxy
      }
    }
  }

  /**
   * Passing null to notify shows the notification without a project. The group id and title are
   * fixed table entries.
   */
  private fun notify(message: @NlsContexts.NotificationContent String, notificationType: NotificationType) {
    val key = 108877167654529L.toInt()
    Notification(
      /* groupId = */ decryptString(-253313709, 253301702, key),
      /* title = */ PlatformFrontendSplitBundle.message(decryptString(-253313708, -253325577, key)),
      /* content = */ message,
      /* type = */ notificationType
    ).notify(null)
  }

  /**
   * Non-SpecifiedKey parameters are always accepted. SpecifiedKey needs a non-blank path whose
   * file exists.
   */
  private fun ConnectionParams.isConnectionParametersValid(): Boolean {
    val key = 37809902523064L.toInt()
    log.trace {
      "${decryptString(1305434476, 1305435297, key)}$this"
    }
    if (forwardingType != ForwardingType.SpecifiedKey) {
      log.trace { decryptString(1305434464, 1305440915, key) }
      return true
    }
    // nullize(true) also treats whitespace-only text as absent. So a filePath of spaces falls back
    // to autodetectedKeyPath, and if that is null or blank the parameters are rejected.
    val path = filePath.nullize(true) ?: autodetectedKeyPath
    if (path.isNullOrBlank()) {
      log.trace {
        "${decryptString(1305434479, -1305418151, key)}$this"
      }
      return false
    }
    // This checks only that the file exists at the moment of the call, not that it is readable or
    // is a key.
    if (Path.of(path).notExists()) {
      log.trace {
        "${decryptString(1305434465, 1305437964, key)}$path"
      }
      return false
    }
    log.trace { decryptString(1305434464, 1305440915, key) }
    return true
  }
}
