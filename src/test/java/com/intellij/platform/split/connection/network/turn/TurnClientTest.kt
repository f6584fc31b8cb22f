/*
 * Tests TurnClient and TurnTransportCreator against LoopbackTurnServer, a small TURN server on a
 * loopback UDP socket. The server checks long-term-credential integrity and the nonce, and it logs
 * each request with its answer code. Each test builds a client on its own loopback socket and
 * drives allocate, createPermission or channelBind. It then asserts on both the client's state and
 * the server's log. The server's nonce, lifetimeSeconds and refuseChannelBinds are set before the
 * calls to force stale nonces, short lifetimes or refusals. tearDown terminates the lifetime
 * before it closes the server.
 */
package com.intellij.platform.split.connection.network.turn

import com.intellij.platform.split.connection.network.DatagramSocketWrapper
import com.intellij.platform.split.connection.network.quic.StunTurnUrl
import com.codeWithMe.test.assertStopsAtHiddenStrings
import com.intellij.platform.split.connection.network.quic.QuicClientStreamTransport
import com.intellij.platform.split.connection.network.turn.data.ChannelState
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.runBlocking
import org.ice4j.Transport
import org.ice4j.TransportAddress
import org.ice4j.attribute.Attribute
import org.ice4j.attribute.AttributeFactory
import org.ice4j.attribute.ErrorCodeAttribute
import org.ice4j.attribute.NonceAttribute
import org.ice4j.message.Message
import org.ice4j.message.MessageFactory
import org.ice4j.message.Response
import org.ice4j.security.LongTermCredential
import org.ice4j.attribute.MessageIntegrityAttribute
import org.ice4j.stack.StunStack
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.time.Duration.Companion.milliseconds

class TurnClientTest {
  private val loopback = InetAddress.getLoopbackAddress()
  private val lifetime = LifetimeDefinition()
  private val server = LoopbackTurnServer()
  /**
   * No process listens at this address; ChannelData sent toward it is echoed by the server itself.
   */
  private val peer = TransportAddress(loopback, 40000, Transport.UDP)

  @AfterEach
  fun tearDown() {
    lifetime.terminate()
    server.close()
  }

  /**
   * The default password matches the key the server derives. The 100 ms refreshDelay is short next
   * to waitFor's 5 s deadline.
   */
  private fun client(password: String = "secret") =
    TurnClient(lifetime, DatagramSocketWrapper(lifetime, DatagramSocket(0, loopback)), server.address,
               LongTermCredential("user", password), refreshDelay = 100.milliseconds)

  @Test
  fun `allocates after answering the challenge, then keeps the allocation and a refused channel alive`() = runBlocking<Unit> {
    // Sets a 1 s allocation lifetime and one refused bind: the first ChannelBind is answered 403,
    // and later ones succeed.
    server.lifetimeSeconds = 1
    server.refuseChannelBinds = 1
    val client = client()
    val allocation = client.allocate()
    assertEquals(server.relayed, allocation.relayedAddress)
    // The first Allocate carries no MESSAGE-INTEGRITY and is challenged with 401. The second
    // answers the challenge with the realm and nonce it got.
    assertEquals(listOf("Allocate", "Allocate"), server.requests.map { it.first }.take(2))
    assertTrue(client.isKeepAliveThreadRunning().get())

    // channelBind suspends, so it runs in a nested runBlocking inside the lambda that assertThrows
    // takes.
    val refused = assertThrows(TurnError::class.java) { runBlocking { client.channelBind('\u4000', peer) } }
    assertEquals(403, refused.errorCode)
    // The refused channel stays registered with the client's socket, in BINDING state.
    val channel = client.getSocket().getPeersByChannel().getValue('\u4000')
    assertEquals(ChannelState.BINDING, channel.state.get())

    // Without further calls from the test, the channel must become ACTIVE and a Refresh must reach
    // the server. waitFor polls every 20 ms for up to 5 s.
    waitFor { channel.state.get() == ChannelState.ACTIVE && server.requests.any { it.first == "Refresh" } }
  }

  @Test
  fun `installs permissions and channels, renewing a stale nonce once, and relays through a channel`() = runBlocking<Unit> {
    val client = client()
    client.allocate()
    client.createPermission(peer)
    assertTrue(client.hasPermission(peer.address))

    // After this change, the next request still carries the old nonce and gets 438 STALE_NONCE.
    // The log then shows one retry that succeeds.
    server.nonce = "second"
    client.channelBind('\u4001', peer)
    assertEquals(ChannelState.ACTIVE, client.getSocket().getPeersByChannel().getValue('\u4001').state.get())
    assertEquals(listOf("ChannelBind" to 438, "ChannelBind" to 0), server.requests.filter { it.first == "ChannelBind" })

    val relay = client.getSocket()
    val echoed = LinkedBlockingQueue<ByteArray>()
    // The listener for packets from the peer is registered before the send, so the echo cannot
    // arrive unobserved.
    relay.adviseOnSpecificAddressPackets(lifetime, peer) { echoed.add(it) }
    relay.send("hello".toByteArray(), peer)
    // The server echoes ChannelData unchanged, so the payload comes back as the same bytes.
    assertEquals("hello", echoed.poll(5, TimeUnit.SECONDS)?.let { String(it) })
    // The relay socket reports the server's relayed address as its local address.
    assertEquals(server.relayed, relay.localAddress)
    // Sending to another port on the same host fails with IOException.
    assertThrows(IOException::class.java) { relay.send(byteArrayOf(1), InetSocketAddress(loopback, 40001)) }
  }

  @Test
  fun `a wrong password is refused after one challenge`() {
    val client = client(password = "wrong")
    val error = assertThrows(TurnError::class.java) { runBlocking { client.allocate() } }
    // The server's key is derived from secret, so the retry signed with the wrong password also
    // fails integrity and gets 401 again. Only 2 requests are made, and no allocation is left
    // active.
    assertEquals(401, error.errorCode)
    assertEquals(2, server.requests.size)
    assertNull(client.getActiveAllocationOrNull())
  }

  @Test
  fun `the TURN transport creator allocates, permits and binds the peer, then stops at the QUIC stream's hidden strings`() {
    val creator = TurnTransportCreator(StunTurnUrl(StunTurnUrl.Protocol.TURN, loopback.hostAddress, server.address.port),
                                       LongTermCredential("user", "secret"), peer, "localhost", java.time.Duration.ofSeconds(1))
    assertStopsAtHiddenStrings(QuicClientStreamTransport::class.java) { runBlocking { creator.create(lifetime) } }
    // Both Allocates are logged, the first challenged. No request is stale, since the nonce never
    // changes here.
    assertEquals(listOf("Allocate", "Allocate", "CreatePermission", "ChannelBind"), server.requests.map { it.first })
  }

  /**
   * Checks condition every 20 ms and fails with timed out once 5 s have passed.
   */
  private fun waitFor(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 5000
    while (!condition()) {
      assertTrue(System.currentTimeMillis() < deadline, "timed out")
      Thread.sleep(20)
    }
  }

  /**
   * A TURN server on 127.0.0.1 for these tests: long-term credentials (user/secret, realm "test"), nonce checks,
   * allocations, permissions, channel binds and refreshes. It records each request with the error it answered (0: success).
   */
  private class LoopbackTurnServer : AutoCloseable {
    /**
     * UDP socket on an ephemeral loopback port; address below is read from it.
     */
    private val socket = DatagramSocket(0, InetAddress.getLoopbackAddress())
    /**
     * Used only to encode responses, and shut down in close.
     */
    private val stack = StunStack()
    val address = InetSocketAddress(socket.localAddress, socket.localPort)
    /**
     * Relayed address put into allocation responses. Port 50000 is only reported; the server opens
     * no socket on it.
     */
    val relayed = TransportAddress(socket.localAddress, 50000, Transport.UDP)
    /**
     * Each entry is the method name with the ERROR-CODE it answered, 0 for success. The list is
     * copy-on-write because the server thread appends while tests read.
     */
    val requests = CopyOnWriteArrayList<Pair<String, Int>>()
    /**
     * Volatile like the two fields below, because tests change them while the server thread reads
     * them.
     */
    @Volatile var nonce = "first"
    @Volatile var lifetimeSeconds = 600
    /**
     * Counts down once for each ChannelBind that passes the integrity and nonce checks.
     */
    @Volatile var refuseChannelBinds = 0

    /**
     * Long-term-credential key: MD5 of user:realm:password, with the realm test that challenge
     * advertises.
     */
    private val key = MessageDigest.getInstance("MD5").digest("user:test:secret".toByteArray())
    /**
     * A request of any other type makes getValue throw on the server thread, which ends that
     * thread.
     */
    private val methodNames = mapOf(Message.ALLOCATE_REQUEST to "Allocate", Message.REFRESH_REQUEST to "Refresh",
                                    Message.CREATEPERMISSION_REQUEST to "CreatePermission", Message.CHANNELBIND_REQUEST to "ChannelBind")

    init {
      // A daemon thread, so a server left open does not keep the JVM alive.
      thread(isDaemon = true) {
        // One buffer is reused for each datagram, so a datagram longer than 2048 bytes is cut
        // short.
        val buffer = ByteArray(2048)
        while (!socket.isClosed) {
          val packet = DatagramPacket(buffer, buffer.size)
          // A receive failure, as when close shuts the socket, ends the thread.
          runCatching { socket.receive(packet) }.onFailure { return@thread }
          // Copies just the received bytes, since the buffer is reused.
          val data = packet.data.copyOf(packet.length)
          // A first byte with top bits 01 marks ChannelData, as with channel 0x4000. STUN messages
          // start with 00 and fall through to decode.
          if (data[0].toInt() and 0xc0 == 0x40) { // ChannelData: the peer answers with the same data
            socket.send(DatagramPacket(data, data.size, packet.socketAddress))
            continue
          }
          val request = Message.decode(data, 0, data.size)
          val from = TransportAddress(packet.address, packet.port, Transport.UDP)
          val response = answer(request, data, from)
          // The response is built without the request's transaction ID, so it is copied over for
          // the client to match the answer.
          response.setTransactionID(request.transactionID)
          // A success carries no ERROR-CODE and is logged as 0.
          val code = (response.getAttribute(Attribute.ERROR_CODE) as? ErrorCodeAttribute)?.errorCode?.code ?: 0
          requests.add(methodNames.getValue(request.messageType) to code)
          // No MESSAGE-INTEGRITY is added to the responses here.
          val encoded = response.encode(stack)
          socket.send(DatagramPacket(encoded, encoded.size, packet.socketAddress))
        }
      }
    }

    /**
     * The checks run in order: integrity (401), then nonce (438), then method. A request signed
     * correctly but with an old nonce therefore gets STALE_NONCE. Any type other than Allocate,
     * Refresh or CreatePermission is answered as a ChannelBind.
     */
    private fun answer(request: Message, data: ByteArray, from: TransportAddress): Response {
      val type = request.messageType
      val requestNonce = (request.getAttribute(Attribute.NONCE) as? NonceAttribute)?.nonce?.let { String(it) }
      return when {
        !integrityHolds(data) -> challenge(type, ErrorCodeAttribute.UNAUTHORIZED)
        requestNonce != nonce -> challenge(type, ErrorCodeAttribute.STALE_NONCE)
        type == Message.ALLOCATE_REQUEST ->
          MessageFactory.createAllocationResponse(request as org.ice4j.message.Request, from, relayed, lifetimeSeconds)
        type == Message.REFRESH_REQUEST -> MessageFactory.createRefreshResponse(lifetimeSeconds)
        type == Message.CREATEPERMISSION_REQUEST -> MessageFactory.createCreatePermissionResponse()
        // Post-decrement: with refuseChannelBinds at 1, the first ChannelBind sees 1 and is
        // refused, leaving 0. Later binds see 0 or less and succeed, while the counter keeps
        // dropping below zero.
        refuseChannelBinds-- > 0 ->
          MessageFactory.createChannelBindErrorResponse(ErrorCodeAttribute.FORBIDDEN)
        else -> MessageFactory.createChannelBindResponse()
      }
    }

    /**
     * Adds REALM and the current NONCE so the client can derive the key and retry. Any type not
     * matched above gets a ChannelBind error.
     */
    private fun challenge(requestType: Char, code: Char): Response {
      val response = when (requestType) {
        Message.ALLOCATE_REQUEST -> MessageFactory.createAllocationErrorResponse(code)
        Message.REFRESH_REQUEST -> MessageFactory.createRefreshErrorResponse(code)
        Message.CREATEPERMISSION_REQUEST -> MessageFactory.createCreatePermissionErrorResponse(code)
        else -> MessageFactory.createChannelBindErrorResponse(code)
      }
      response.putAttribute(AttributeFactory.createRealmAttribute("test".toByteArray()))
      response.putAttribute(AttributeFactory.createNonceAttribute(nonce.toByteArray()))
      return response
    }

    /** MESSAGE-INTEGRITY is present and is the HMAC of what precedes it, with the length as if it ended the message. */
    private fun integrityHolds(data: ByteArray): Boolean {
      // Attributes begin after the 20-byte STUN header.
      var position = 20
      while (position + 4 <= data.size) {
        // Each attribute header holds a 16-bit type and a 16-bit length, both big-endian.
        val type = ((data[position].toInt() and 0xff) shl 8) or (data[position + 1].toInt() and 0xff)
        val length = ((data[position + 2].toInt() and 0xff) shl 8) or (data[position + 3].toInt() and 0xff)
        if (type == Attribute.MESSAGE_INTEGRITY.code) {
          // The signed bytes are the header plus every attribute before MESSAGE-INTEGRITY.
          val signed = data.copyOf(position)
          // The length counts up to the end of MESSAGE-INTEGRITY (4-byte header plus 20-byte
          // HMAC). With the attribute at position 48, the length is 48 + 24 - 20 = 52.
          val messageLength = position + 24 - 20
          signed[2] = (messageLength shr 8).toByte()
          signed[3] = messageLength.toByte()
          val expected = MessageIntegrityAttribute.calculateHmacSha1(signed, 0, signed.size, key)
          // Compares the computed HMAC with the 20 bytes that follow the attribute header.
          return expected.contentEquals(data.copyOfRange(position + 4, position + 24))
        }
        // Values are padded to a multiple of 4: a length of 5 advances 4 + 8 = 12 bytes.
        position += 4 + (length + 3) / 4 * 4
      }
      // A message with no MESSAGE-INTEGRITY, such as a client's first Allocate, fails the check.
      return false
    }

    override fun close() {
      // Closing the socket also makes the pending receive fail, which ends the server thread.
      socket.close()
      stack.shutDown()
    }
  }
}
