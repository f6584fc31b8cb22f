/*
 * Speaks TURN to one server over a shared UDP socket. Requests go through transact, which retries
 * once for an authentication challenge or a stale nonce. Transact relies on exchange, which
 * retransmits and pairs replies by transaction ID. onServerDatagram splits the server's datagrams
 * into ChannelData for the relay socket and STUN responses for waiting exchanges. The allocation,
 * permissions and channel table are shared with the keep-alive loop, which the first successful
 * allocate starts. Allocate must succeed before the other requests.
 */
package com.intellij.platform.split.connection.network.turn

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.network.IDatagramSocketWrapper
import com.intellij.platform.split.connection.network.turn.data.ChannelInfo
import com.intellij.platform.split.connection.network.turn.data.TurnAllocation
import com.intellij.platform.split.connection.network.turn.message.request.TurnRequestCreator
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.ice4j.TransportAddress
import org.ice4j.attribute.Attribute
import org.ice4j.attribute.ErrorCodeAttribute
import org.ice4j.attribute.LifetimeAttribute
import org.ice4j.attribute.NonceAttribute
import org.ice4j.attribute.RealmAttribute
import org.ice4j.attribute.XorRelayedAddressAttribute
import org.ice4j.message.Message
import org.ice4j.message.MessageFactory
import org.ice4j.message.Request
import org.ice4j.security.LongTermCredential
import org.ice4j.security.LongTermCredentialSession
import org.ice4j.stack.StunStack
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import com.intellij.platform.split.connection.network.turn.message.request.CreatePermissionRequest as PermissionRequest

/**
 * A TURN client (RFC 5766) over UDP to [server] on a shared socket: it allocates a relayed address (answering the
 * server's long-term [credential] challenge), installs permissions and channels for peers, and keeps the allocation
 * and its channels alive every [refreshDelay] until [lifetime] ends. [getSocket] sends to and receives from the peers
 * of its channels.
 */
class TurnClient(
  private val lifetime: Lifetime,
  private val datagramSocket: IDatagramSocketWrapper,
  private val server: InetSocketAddress,
  private val credential: LongTermCredential?,
  private val refreshDelay: Duration = 30.seconds,
) {
  companion object {
    val logger: Logger = Logger.getInstance(TurnClient::class.java)
    /**
     * 17 is the IP protocol number of UDP, sent as the requested transport.
     */
    private const val UDP: Byte = 17
    /**
     * Used when an Allocate response carries no LIFETIME attribute.
     */
    private const val DEFAULT_ALLOCATION_LIFETIME = 600
    /**
     * 300 s, the lifetime of a TURN permission.
     */
    private const val PERMISSION_LIFETIME_NANOS = 300_000_000_000L
    /**
     * Waits of 500, 1000, 2000 and 4000 ms mean a request is abandoned after 7.5 s.
     */
    private const val RETRANSMISSIONS = 4
    private const val FIRST_RETRANSMISSION_TIMEOUT_MS = 500L
  }

  private val stunStack = StunStack()
  /**
   * The relayed address is read lazily, so the relay socket's local address follows whichever
   * allocation is current.
   */
  private val relaySocket = TurnRelaySocket(datagramSocket, server) { allocation?.relayedAddress }
  private val keepAliveRunning = AtomicBoolean(false)
  /**
   * The transaction ID is wrapped in a ByteBuffer because a ByteBuffer compares by content, while
   * a ByteArray key would compare by identity.
   */
  private val pending = ConcurrentHashMap<ByteBuffer, CompletableDeferred<Message>>()
  /**
   * Records, per peer IP with the port ignored, the nanoTime of the last confirmed permission.
   */
  private val permissions = ConcurrentHashMap<InetAddress, Long>()
  @Volatile private var session: LongTermCredentialSession? = null
  @Volatile private var allocation: TurnAllocation? = null

  init {
    datagramSocket.adviseOnSpecificAddressPackets(lifetime, server) { onServerDatagram(it) }
    lifetime.onTermination { stunStack.shutDown() }
  }

  fun isKeepAliveThreadRunning(): AtomicBoolean = keepAliveRunning

  fun getActiveAllocationOrNull(): TurnAllocation? = allocation

  fun getSocket(): TurnRelaySocket = relaySocket

  /** Asks the server for a relayed address and keeps it alive from then on. */
  suspend fun allocate(): TurnAllocation {
    transact("Allocate", { MessageFactory.createAllocateRequest(UDP, false) },
             AllocateTurnRequest(this)::invoke, AllocateWithAuthTurnRequest(this)::invoke)
    // The compare-and-set lets only one keep-alive loop run. Its finally block clears the flag, so
    // a later allocate can start a new loop.
    if (keepAliveRunning.compareAndSet(false, true)) {
      lifetime.coroutineScope.launch {
        try {
          TurnKeepAliveLoop(this@TurnClient, lifetime, refreshDelay)(this)
        }
        finally {
          keepAliveRunning.set(false)
        }
      }
    }
    // Throws if no success handler has recorded an allocation by the time transact returns.
    return allocation!!
  }

  fun activateAllocationFromSuccessResponse(message: Message) {
    val relayedAddress = (message.getAttribute(Attribute.XOR_RELAYED_ADDRESS) as? XorRelayedAddressAttribute)?.getAddress(message.transactionID)
                         ?: throw TurnError("Allocate: no relayed address")
    val seconds = (message.getAttribute(Attribute.LIFETIME) as? LifetimeAttribute)?.lifetime ?: DEFAULT_ALLOCATION_LIFETIME
    // Ends the previous allocation's lifetime before replacing it. The new lifetime is nested in
    // the client's, so it also ends with the client.
    allocation?.lifetime?.terminate()
    allocation = TurnAllocation(lifetime.createNested(), relayedAddress, seconds)
    logger.info("$server: relayed address $relayedAddress for $seconds s")
  }

  suspend fun refreshAllocation() {
    val current = allocation ?: throw TurnError("Refresh: no allocation")
    try {
      // The success handlers are identities: the response is used here only for its LIFETIME
      // attribute, and without one the previous lifetime is kept.
      val response = transact("Refresh", { MessageFactory.createRefreshRequest(current.lifetimeSeconds) }, { it }, { it })
      current.refreshed((response.getAttribute(Attribute.LIFETIME) as? LifetimeAttribute)?.lifetime ?: current.lifetimeSeconds)
    }
    catch (e: TurnError) {
      // the server keeps no such allocation any more
      if (e.errorCode == ErrorCodeAttribute.ALLOCATION_MISMATCH.code) current.lifetime.terminate()
      throw e
    }
  }

  /** Lets [peer] send to the relayed address. */
  suspend fun createPermission(peer: TransportAddress) {
    transact("CreatePermission", { MessageFactory.createCreatePermissionRequest(peer, it) },
             CreatePermissionRequest(this, peer)::invoke, TurnClientCreatePermissionHandler(this, PermissionRequest(peer))::invoke)
  }

  fun updatePeerPermissions(peer: TransportAddress) {
    // Also serves to renew the permission, because the timestamp is overwritten on each success.
    permissions[peer.address] = System.nanoTime()
  }

  /**
   * Example: a permission confirmed 200 s ago counts, one confirmed 301 s ago does not, and an IP
   * never confirmed gives false.
   */
  fun hasPermission(peer: InetAddress): Boolean = permissions[peer]?.let { System.nanoTime() - it < PERMISSION_LIFETIME_NANOS } ?: false

  /** Binds (or re-binds) [channelNumber] to [peerAddress]; the channel is known from the first try on. */
  suspend fun channelBind(channelNumber: Char, peerAddress: TransportAddress) {
    // The channel is registered before the request is sent, so the keep-alive loop sees it even if
    // this bind fails.
    getOrPutChannelInfo(channelNumber, peerAddress)
    transact("ChannelBind", { MessageFactory.createChannelBindRequest(channelNumber, peerAddress, it) },
             ChannelBindRequest(this, channelNumber, peerAddress)::invoke, ChannelBindWithNonceRequest(this, channelNumber, peerAddress)::invoke)
  }

  fun getOrPutChannelInfo(channelNumber: Char, peerAddress: InetSocketAddress): ChannelInfo =
    relaySocket.getOrPutChannel(channelNumber, peerAddress)

  /**
   * Sends a request and returns the success response through [onSuccess]. A challenge (401 while not yet
   * authenticated) or a stale nonce (438) is answered once with a new request, whose success goes through [onRetriedSuccess].
   */
  private suspend fun transact(name: String, build: (ByteArray) -> Message,
                               onSuccess: suspend (Message) -> Message, onRetriedSuccess: suspend (Message) -> Message): Message {
    var retried = false
    while (true) {
      val request = TurnRequestCreator.create(name, build)
      // Once a session exists, every request, the first try included, carries its credential
      // attributes.
      session?.addAttributes(request as Request)
      val response = exchange(name, request)
      if (Message.isSuccessResponseType(response.messageType)) {
        return if (retried) onRetriedSuccess(response) else onSuccess(response)
      }
      val error = response.getAttribute(Attribute.ERROR_CODE) as? ErrorCodeAttribute
      val nonce = (response.getAttribute(Attribute.NONCE) as? NonceAttribute)?.nonce
      // Example: a first Allocate answered 401 with a NONCE and a credential set creates a session
      // and is sent once more. A 438 retries only under an existing session, and a second refusal
      // of either kind throws.
      val retry = !retried && nonce != null && when (error?.errorCode) {
        ErrorCodeAttribute.UNAUTHORIZED -> session == null && credential != null
        ErrorCodeAttribute.STALE_NONCE -> session != null
        else -> false
      }
      // The numeric code travels with the error, so refreshAllocation can recognise an allocation
      // mismatch.
      if (!retry) throw TurnError("$name refused by $server: ${error?.errorCode?.code} ${error?.reasonPhrase}", error?.errorCode?.code)
      // The session takes the realm from the challenge and is registered with the STUN stack,
      // which uses it when encoding later requests.
      val current = session ?: LongTermCredentialSession(credential!!, (response.getAttribute(Attribute.REALM) as? RealmAttribute)?.realm)
        .also {
          stunStack.credentialsManager.registerAuthority(it)
          session = it
        }
      current.setNonce(nonce)
      retried = true
    }
  }

  /** Sends [request] until its response comes, retransmitting with doubling waits (RFC 5389, section 7.2.1). */
  private suspend fun exchange(name: String, request: Message): Message {
    val key = ByteBuffer.wrap(request.transactionID)
    val answer = CompletableDeferred<Message>()
    // The reply slot is registered before the first send, so a fast response is not lost.
    pending[key] = answer
    try {
      val data = request.encode(stunStack)
      repeat(RETRANSMISSIONS) { attempt ->
        datagramSocket.send(data, server)
        // Each retransmission sends the same encoded bytes and doubles the wait: attempt 2 waits
        // 500 shl 2 = 2000 ms.
        withTimeoutOrNull(FIRST_RETRANSMISSION_TIMEOUT_MS shl attempt) { answer.await() }?.let { return it }
      }
      throw TurnError("$name: no answer from $server")
    }
    finally {
      // The slot is removed on every exit, including timeout and coroutine cancellation, so late
      // replies find nothing.
      pending.remove(key)
    }
  }

  private fun onServerDatagram(data: ByteArray) {
    // channel numbers are 0x4000-0x7FFF, while a STUN message starts with two zero bits
    if (data.isNotEmpty() && data[0].toInt() and 0xc0 == 0x40) return relaySocket.onChannelData(data)
    val message = try {
      Message.decode(data, 0, data.size)
    }
    catch (e: Exception) {
      return // not a STUN message
    }
    // Replies with no waiting exchange are dropped, and a duplicate reply cannot complete an
    // already completed deferred a second time.
    pending[ByteBuffer.wrap(message.transactionID)]?.complete(message)
  }
}
