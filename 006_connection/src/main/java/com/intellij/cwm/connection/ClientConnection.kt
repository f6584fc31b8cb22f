/*
 * Sends connection lifecycle and session requests to the server at the session's URL, using the
 * performRequest machinery inherited from ConnectionBase. Connect, disconnect and authenticate
 * need the session to be a TokenSession and send its userId and token, while one-time-token
 * exchange needs a TokenSessionProvider instead. Connect and disconnect fall back to a reduced
 * request without credentials when the main request fails with IOException, and log and swallow
 * other failures. Most calls go through execute, which turns a 404 reply into
 * ConnectionFailedException. Exception and log messages come from a companion string table that is
 * unpacked at class load and decrypted per entry on first use.
 */
package com.intellij.cwm.connection

import com.intellij.cwm.connection.requests.AuthRequest
import com.intellij.cwm.connection.requests.ConnectFallbackRequest
import com.intellij.cwm.connection.requests.ConnectRequest
import com.intellij.cwm.connection.requests.ConnectionRequest
import com.intellij.cwm.connection.requests.DisconnectFallbackRequest
import com.intellij.cwm.connection.requests.DisconnectRequest
import com.intellij.cwm.connection.requests.SendRequest
import com.intellij.cwm.connection.requests.SessionRequest
import com.intellij.cwm.connection.requests.TokenExchangeRequest
import com.intellij.remoteDev.downloader.exceptions.ErrorHttpResponseException
import com.jetbrains.codeWithMe.model.AuthRequestBody
import com.jetbrains.codeWithMe.model.ConnectDetails
import com.jetbrains.codeWithMe.model.ConnectFallbackDetails
import com.jetbrains.codeWithMe.model.ConnectionMoniker
import com.jetbrains.codeWithMe.model.DisconnectDetails
import com.jetbrains.codeWithMe.model.DisconnectFallbackDetails
import com.jetbrains.codeWithMe.model.SendRequestBody
import com.jetbrains.codeWithMe.model.SendResponseBody
import com.jetbrains.codeWithMe.model.SessionRequestBody
import com.jetbrains.codeWithMe.model.SessionResponseBody
import com.jetbrains.codeWithMe.model.TokenExchangeResponseBody
import com.jetbrains.codeWithMe.model.Transport
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import java.net.URISyntaxException

/**
 * The session is kept as a property and also handed to ConnectionBase; each request URI is rebuilt
 * from it, so instances hold no other state.
 */
class ClientConnection(private val session: ConnectionSession) : ConnectionBase(session), Connection {
  companion object {
    /**
     * Table of 17 entries filled once by the init block; each entry is still encrypted until
     * decrypt processes it on first use.
     */
    private val encryptedStrings: Array<String?>
    /**
     * Per-entry cache for decrypt, with the same size and indexing as encryptedStrings; a null
     * slot means that entry has not been decrypted yet.
     */
    private val decryptedStrings: Array<String?>

    // Unpacks the string table: length-prefixed chunks from two data blocks, each XOR-masked.
    init {
      // The table size is fixed at 17, so the two blocks together must hold exactly that many
      // chunks for the writes at strings[count++] to stay in range.
      val strings = arrayOfNulls<String>(17)
      var count = 0
      var data = ""
      var dataLength = data.length
      // The first chunk of each block gets its length here; each later chunk takes its length from
      // the character just before it.
      var chunkLength = 13
      var position = -1
      var mask = 105
      var secondBlock = false
      while (true) {
        // Position starts at -1 and is bumped past the length character, so after this step it
        // points at the first character of the chunk.
        position++
        strings[count++] = decodeChunk(data.substring(position, position + chunkLength), mask)
        position += chunkLength
        // If characters remain in the block, the one at position is the next chunk's length;
        // otherwise the block is finished.
        if (position < dataLength) {
          chunkLength = data[position].code
          continue
        }
        // Running out of the second block ends the loop; running out of the first one resets the
        // state to read the second block with a different mask and first-chunk length.
        if (secondBlock) {
          break
        }
        data = ""
        dataLength = data.length
        chunkLength = '6'.code
        position = -1
        mask = 100
        secondBlock = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(17)
    }

    /**
     * Each character is XORed with mask xor a key that repeats every seven positions, so positions
     * 0, 7 and 14 share one value. The do-while reads chars[0] before it tests the size, so the
     * chunk must be non-empty. The result is interned so that equal entries share one instance.
     */
    private fun decodeChunk(chunk: String, mask: Int): String {
      val chars = chunk.toCharArray()
      var index = 0
      do {
        val key = when (index % 7) {
          0 -> 82
          1 -> 45
          2 -> 6
          3 -> 13
          4 -> 43
          5 -> 117
          else -> 75
        }
        chars[index] = (chars[index].code xor (mask xor key)).toChar()
        index++
      }
      while (index < chars.size)
      return String(chars).intern()
    }

    // Decrypts and caches the table entry selected by the id and salt.
    private fun decrypt(id: Int, seed: Int, salt: Int): String {
      // Folds id, salt and a fixed constant into a 16-bit index; callers must choose id and salt
      // so the result falls inside the 17 table entries, or the array access throws.
      val index = (id xor salt xor 0xffff9b95.toInt()) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The low byte of the first stored character selects a shift from this 256-way
        // substitution; that character is then decrypted along with the rest.
        val shift = when (chars[0].code and 0xff) {
          0 -> 79
          1 -> 221
          2 -> 12
          3 -> 211
          4 -> 248
          5 -> 52
          6 -> 183
          7 -> 147
          8 -> 129
          9 -> 242
          10 -> 206
          11 -> 134
          12 -> 110
          13 -> 193
          14 -> 232
          15 -> 28
          16 -> 74
          17 -> 200
          18 -> 64
          19 -> 84
          20 -> 255
          21 -> 196
          22 -> 236
          23 -> 217
          24 -> 251
          25 -> 133
          26 -> 149
          27 -> 112
          28 -> 22
          29 -> 57
          30 -> 174
          31 -> 220
          32 -> 191
          33 -> 23
          34 -> 212
          35 -> 188
          36 -> 49
          37 -> 11
          38 -> 42
          39 -> 163
          40 -> 97
          41 -> 5
          42 -> 216
          43 -> 114
          44 -> 34
          45 -> 155
          46 -> 30
          47 -> 180
          48 -> 87
          49 -> 80
          50 -> 31
          51 -> 53
          52 -> 207
          53 -> 16
          54 -> 153
          55 -> 250
          56 -> 209
          57 -> 51
          58 -> 62
          59 -> 20
          60 -> 235
          61 -> 39
          62 -> 3
          63 -> 118
          64 -> 214
          65 -> 43
          66 -> 46
          67 -> 4
          68 -> 83
          69 -> 249
          70 -> 45
          71 -> 71
          72 -> 219
          73 -> 135
          74 -> 21
          75 -> 98
          76 -> 138
          77 -> 178
          78 -> 166
          79 -> 195
          80 -> 56
          81 -> 107
          82 -> 125
          83 -> 41
          84 -> 78
          85 -> 182
          86 -> 238
          87 -> 143
          88 -> 186
          89 -> 141
          90 -> 243
          91 -> 169
          92 -> 69
          93 -> 36
          94 -> 9
          95 -> 82
          96 -> 150
          97 -> 156
          98 -> 96
          99 -> 165
          100 -> 146
          101 -> 1
          102 -> 103
          103 -> 229
          104 -> 44
          105 -> 92
          106 -> 25
          107 -> 106
          108 -> 81
          109 -> 215
          110 -> 247
          111 -> 161
          112 -> 108
          113 -> 65
          114 -> 37
          115 -> 233
          116 -> 198
          117 -> 68
          118 -> 213
          119 -> 50
          120 -> 246
          121 -> 109
          122 -> 66
          123 -> 29
          124 -> 192
          125 -> 18
          126 -> 225
          127 -> 168
          128 -> 176
          129 -> 86
          130 -> 204
          131 -> 91
          132 -> 117
          133 -> 181
          134 -> 17
          135 -> 128
          136 -> 173
          137 -> 254
          138 -> 111
          139 -> 124
          140 -> 120
          141 -> 131
          142 -> 95
          143 -> 208
          144 -> 127
          145 -> 104
          146 -> 55
          147 -> 231
          148 -> 8
          149 -> 7
          150 -> 194
          151 -> 154
          152 -> 89
          153 -> 227
          154 -> 205
          155 -> 241
          156 -> 10
          157 -> 32
          158 -> 175
          159 -> 26
          160 -> 48
          161 -> 203
          162 -> 177
          163 -> 152
          164 -> 63
          165 -> 226
          166 -> 171
          167 -> 179
          168 -> 100
          169 -> 54
          170 -> 197
          171 -> 145
          172 -> 158
          173 -> 185
          174 -> 148
          175 -> 24
          176 -> 67
          177 -> 35
          178 -> 99
          179 -> 167
          180 -> 116
          181 -> 15
          182 -> 245
          183 -> 27
          184 -> 140
          185 -> 122
          186 -> 58
          187 -> 121
          188 -> 72
          189 -> 172
          190 -> 239
          191 -> 123
          192 -> 0
          193 -> 244
          194 -> 113
          195 -> 47
          196 -> 130
          197 -> 237
          198 -> 105
          199 -> 187
          200 -> 60
          201 -> 119
          202 -> 157
          203 -> 164
          204 -> 199
          205 -> 162
          206 -> 94
          207 -> 223
          208 -> 126
          209 -> 202
          210 -> 189
          211 -> 132
          212 -> 88
          213 -> 93
          214 -> 170
          215 -> 228
          216 -> 90
          217 -> 184
          218 -> 136
          219 -> 224
          220 -> 218
          221 -> 19
          222 -> 252
          223 -> 137
          224 -> 234
          225 -> 75
          226 -> 6
          227 -> 13
          228 -> 61
          229 -> 2
          230 -> 240
          231 -> 151
          232 -> 160
          233 -> 210
          234 -> 115
          235 -> 33
          236 -> 70
          237 -> 85
          238 -> 253
          239 -> 222
          240 -> 201
          241 -> 139
          242 -> 102
          243 -> 230
          244 -> 14
          245 -> 76
          246 -> 73
          247 -> 190
          248 -> 101
          249 -> 59
          250 -> 159
          251 -> 77
          252 -> 142
          253 -> 144
          254 -> 40
          else -> 38
        }
        // The low byte of seed xor salt seeds the key for even positions and the next byte seeds
        // the odd key, each reduced by the shift and wrapped into 0..255; for example, mixed
        // 0x1234 with shift 64 gives evenKey 52 - 64 = -12 + 256 = 244 and oddKey 18 - 64 = -46 +
        // 256 = 210.
        val mixed = seed xor salt
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions keep separate running keys; after each character the key is
        // rotated right by three bits within a byte and XORed with the just-decrypted character,
        // so each output depends on every earlier character of the same parity.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Caching here means later calls with the same index skip decryption and return the same
        // interned instance.
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }

  /**
   * Rebuilt from session.url on every call; a malformed URL raises URISyntaxException, which in
   * connect and disconnect reaches the general Throwable handler rather than the fallback.
   */
  @Throws(URISyntaxException::class)
  override fun getUri(): URI = URI(session.url)

  override fun connect(transport: Transport,
                       connectionClientId: String,
                       connectedClientMoniker: String?,
                       connectedUserSubject: String?) {
    // The local session shadows the property as a TokenSession; any other session type fails
    // before a request is sent, and this exception is not caught by the handlers below.
    val session = session as? TokenSession
                  ?: throw IllegalArgumentException(decrypt(518381850 + 14504, 518381850 + 20470, 129810573132372L.toInt()))
    try {
      val uri = getUri()
      val clientMoniker = if (connectedClientMoniker != null) {
        ConnectionMoniker(connectedClientMoniker)
      }
      else {
        null
      }
      val userSubject = connectedUserSubject?.let { ConnectionMoniker(it) }
      // The session's credentials travel with the transport, the client id and the optional
      // monikers; a null moniker argument stays null in the details.
      val details = ConnectDetails(session.userId, session.token,
                                   transport, connectionClientId,
                                   clientMoniker, userSubject)
      execute<EmptyResponse>(ConnectRequest(uri, details))
    }
    catch (e: IOException) {
      logger.info(decrypt(518381850 + 14507, 518381850 + 22393, 129810573132372L.toInt()), e)
      // The fallback omits user id, token and monikers and goes straight to performRequest, so a
      // 404 there is not converted; an exception from it propagates out of connect.
      val fallbackRequest = ConnectFallbackRequest(getUri(), ConnectFallbackDetails(transport, connectionClientId))
      performRequest<EmptyResponse>(fallbackRequest)
    }
    catch (t: Throwable) {
      // Any other failure is only logged at warn level, and the method returns normally.
      logger.warn(decrypt(518381850 + 14506, 518381850 + 15851, 129810573132372L.toInt()), t)
    }
  }

  override fun disconnect(transport: Transport,
                          connectionTimeMs: Long,
                          disconnectReason: String,
                          connectionClientId: String,
                          disconnectedClientMoniker: String?,
                          disconnectedUserSubject: String?) {
    // Same TokenSession requirement as connect, checked before any request is made.
    val session = session as? TokenSession
                  ?: throw IllegalArgumentException(decrypt(-1756271550, -1756283113, 90896149182430L.toInt()))
    try {
      val uri = getUri()
      val clientMoniker = if (disconnectedClientMoniker != null) {
        ConnectionMoniker(disconnectedClientMoniker)
      }
      else {
        null
      }
      val userSubject = disconnectedUserSubject?.let { ConnectionMoniker(it) }
      // Besides connect's fields, the details carry the connection duration and the disconnect
      // reason.
      val details = DisconnectDetails(session.userId, session.token, transport, connectionTimeMs, disconnectReason,
                                      connectionClientId, clientMoniker, userSubject)
      execute<EmptyResponse>(DisconnectRequest(uri, details))
    }
    catch (e: IOException) {
      // As in connect, the fallback drops credentials and monikers but keeps the duration, the
      // reason and the client id.
      logger.info(decrypt(-1756271551, 1756292172, 90896149182430L.toInt()), e)
      val fallbackRequest = DisconnectFallbackRequest(getUri(), DisconnectFallbackDetails(transport, connectionTimeMs, disconnectReason, connectionClientId))
      performRequest<EmptyResponse>(fallbackRequest)
    }
    catch (t: Throwable) {
      // Non-IO failures are logged and swallowed here too.
      logger.warn(decrypt(-1756271552, -1756281267, 90896149182430L.toInt()), t)
    }
  }

  /**
   * Unlike connect and disconnect, there is no session check, fallback or swallowing; errors reach
   * the caller, with a 404 mapped by execute.
   */
  override fun sendRequest(request: SendRequestBody): SendResponseBody {
    val sendRequest = SendRequest(getUri(), request)
    return execute(sendRequest)
  }

  /**
   * Same error handling as sendRequest.
   */
  override fun requestSession(request: SessionRequestBody): SessionResponseBody {
    val sessionRequest = SessionRequest(getUri(), request)
    return execute(sessionRequest)
  }

  /**
   * Sends the TokenSession credentials and expects an empty reply; a 404 surfaces as
   * ConnectionFailedException and other errors propagate.
   */
  override fun authenticate() {
    val session = session as? TokenSession
                  ?: throw IllegalArgumentException(decrypt(1415596527, 1415584442, 84076864197235L.toInt()))
    val authRequest = AuthRequest(getUri(), AuthRequestBody(session.userId, session.token))
    execute<EmptyResponse>(authRequest)
  }

  override fun exchangeOneTimeToken(oneTimeToken: String): TokenExchangeResponseBody {
    // Requires a TokenSessionProvider rather than a TokenSession, and calls performRequest
    // directly, so a 404 stays an ErrorHttpResponseException; only the first element of the
    // returned pair is used.
    if (session is TokenSessionProvider) {
      val request = TokenExchangeRequest(getUri(), oneTimeToken)
      val result = performRequest<TokenExchangeResponseBody>(request).first
      return result
    }
    else {
      throw IllegalArgumentException(decrypt(-325885219, -325893635, 139775741589831L.toInt()))
    }
  }

  // Like performRequest, but reports a 404 response as ConnectionFailedException.
  private inline fun <reified TResp : Any> execute(request: ConnectionRequest): TResp {
    try {
      return performRequest<TResp>(request).first
    }
    catch (e: ErrorHttpResponseException) {
      // Only 404 is converted, keeping the presentable message and the original exception as
      // cause; other HTTP errors and all other exception types pass through unchanged.
      if (e.responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
        throw ConnectionFailedException(e.presentableMessage, e)
      }
      throw e
    }
  }
}
