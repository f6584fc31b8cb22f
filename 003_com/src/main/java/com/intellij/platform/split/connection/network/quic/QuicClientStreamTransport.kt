/*
 * Runs a QUIC client connection to a single peer over a shared datagram socket, using the quiche
 * native library through JNA. Datagrams from the peer are queued by a socket callback. A dedicated
 * thread then repeats a fixed cycle: wait on the wakeup queue or the quiche timer, feed the queued
 * datagrams to quiche, update the connection state, copy readable stream data into the received
 * queue, write the to-send queue to one stream, and flush outgoing packets to the socket. Callers
 * exchange bytes only through the deques and watch the synchronized state property. Anything that
 * adds work must also put a token on the wakeup queue so the thread notices it. Log and setup
 * strings come from a masked table in the companion that is decoded lazily.
 */
package com.intellij.platform.split.connection.network.quic

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.network.IDatagramSocketWrapper
import com.intellij.platform.split.connection.property.CancelledValue
import com.intellij.platform.split.connection.property.ConnectedState
import com.intellij.platform.split.connection.property.ConnectingState
import com.intellij.platform.split.connection.property.ConnectionFailure
import com.intellij.platform.split.connection.property.SynchronizedProperty
import com.jetbrains.quiche.stubs.quiche_recv_info
import com.jetbrains.quiche.stubs.quiche_send_info
import com.jetbrains.rd.platform.codeWithMe.util.ThreadUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.adviseWithPrev
import com.jetbrains.rd.util.string.printToString
import com.ochafik.lang.jnaerator.runtime.NativeSize
import com.sun.jna.Memory
import com.sun.jna.Pointer
import com.sun.jna.ptr.LongByReference
import com.sun.jna.ptr.PointerByReference
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.BlockingDeque
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.random.Random

/**
 * Shared by every instance; trace messages are built only when trace logging is enabled, so their
 * string decoding is skipped otherwise.
 */
private val logger = Logger.getInstance(QuicClientStreamTransport::class.java)

/**
 * Each instance is bound to exactly one peer address. hostName goes to quiche_connect, and
 * idleTimeout is passed into the quiche configuration.
 */
internal class QuicClientStreamTransport(private val lifetime: Lifetime,
                                private val localSocket: IDatagramSocketWrapper,
                                private val peer: InetSocketAddress,
                                private val hostName: String,
                                private val idleTimeout: Duration) : QuicStreamTransport() {
  // Holds the masked string table, decoded once per class, plus a per-slot cache of unmasked
  // strings.
  private companion object {
    // Per-character key offsets of the encoded string table, indexed by the first character.
    private val STRING_KEY_SHIFTS = intArrayOf(
      207, 149, 145, 182, 66, 128, 194, 195, 52, 189, 218, 127, 212, 58, 1, 39,
      55, 11, 114, 37, 235, 206, 15, 120, 221, 82, 233, 188, 44, 14, 77, 175,
      199, 254, 178, 5, 157, 240, 238, 169, 187, 72, 246, 184, 28, 83, 80, 62,
      96, 146, 197, 159, 204, 4, 224, 31, 172, 205, 75, 57, 138, 242, 243, 118,
      95, 110, 24, 173, 135, 99, 223, 123, 9, 108, 86, 191, 177, 36, 8, 226,
      45, 81, 137, 27, 17, 32, 132, 139, 106, 68, 117, 34, 151, 244, 20, 166,
      140, 25, 115, 156, 255, 73, 64, 60, 201, 6, 161, 69, 239, 248, 85, 247,
      78, 101, 250, 183, 203, 100, 102, 111, 143, 112, 12, 103, 141, 227, 211, 125,
      43, 61, 91, 144, 50, 133, 21, 232, 148, 154, 147, 56, 70, 186, 51, 119,
      47, 209, 153, 19, 40, 92, 234, 237, 94, 129, 193, 249, 122, 210, 7, 104,
      208, 230, 219, 109, 23, 162, 46, 179, 130, 245, 116, 252, 88, 97, 98, 42,
      163, 217, 67, 89, 63, 185, 41, 18, 65, 236, 202, 74, 59, 241, 171, 124,
      33, 13, 107, 126, 170, 22, 225, 150, 2, 134, 131, 155, 136, 190, 164, 215,
      229, 71, 35, 200, 10, 160, 84, 158, 222, 142, 167, 76, 253, 16, 105, 48,
      165, 192, 38, 214, 93, 29, 228, 251, 87, 121, 198, 213, 180, 30, 176, 49,
      79, 53, 231, 196, 3, 168, 181, 216, 220, 0, 174, 90, 54, 26, 113, 152)

    /**
     * Filled by the companion init with the chunks after the first unmasking pass; decryptString
     * reads it by slot.
     */
    private val encryptedStrings: Array<String?>
    /**
     * Lazily filled cache with the same size and slots as encryptedStrings, so each string is
     * unmasked at most once.
     */
    private val decryptedStrings: Array<String?>

    init {
      // Splits the two encoded blocks into length-prefixed chunks and unmasks each chunk.
      val strings = arrayOfNulls<String>(60)
      var count = 0
      var data = ""
      var length = data.length
      // The first chunk's length is fixed here. Each later chunk's length is read from the single
      // character that precedes it in the block.
      var chunkLength = 8
      var offset = -1
      // Each block has its own seed, which is combined with the cycling mask below.
      var seed = 69
      var secondBlock = false
      while (true) {
        offset++
        val chars = data.substring(offset, offset + chunkLength).toCharArray()
        var index = 0
        do {
          // The mask repeats every seven characters and restarts at zero for each chunk.
          val mask = when (index % 7) {
            0 -> 95
            1 -> 32
            2 -> 23
            3 -> 4
            4 -> 21
            5 -> 11
            else -> 56
          }
          // Each character is XORed with seed XOR mask. Because XOR undoes itself, this step is
          // the whole first pass.
          chars[index] = (chars[index].code xor (seed xor mask)).toChar()
          index++
        }
        while (index < chars.size)
        // Interning makes equal chunks share one String instance.
        strings[count++] = String(chars).intern()
        offset += chunkLength
        // Any data left means another length character sits at offset, so the next chunk starts
        // right after it.
        if (offset < length) {
          chunkLength = data[offset].code
          continue
        }
        // The first block has ended; the second and last block is set up below with its own chunk
        // length and seed.
        if (secondBlock) {
          break
        }
        data = ""
        length = data.length
        chunkLength = 33
        offset = -1
        seed = 76
        secondBlock = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(60)
    }

    /**
     * Maps the index and key to a table slot and unmasks that entry on first use. The first
     * character picks a shift from STRING_KEY_SHIFTS; the shift is read before that character is
     * changed. Separate running keys then decode the even and odd positions, each mixed with the
     * decoded character after every step.
     */
    private fun decryptString(index: Int, seed: Int, key: Int): String {
      // Only the low 16 bits are kept, so the slot is never negative. It must still fall below the
      // table size of 60.
      val slot = (index xor key xor 0xffffb2d5.toInt()) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        val shift = STRING_KEY_SHIFTS[chars[0].code and 0xff]
        val mixed = seed xor key
        // A negative difference is wrapped into a byte. For example, low byte 10 with shift 200
        // gives -190, which becomes 66.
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
            // The OR of ushr 3 and shl 5, masked to 8 bits, rotates the key right by three bits;
            // for example 0x01 becomes 0x20. The decoded character is then XORed in, so every
            // later character depends on those before it.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }

  // Prefix taken from the string table, followed by the peer's toString; used as the log prefix
  // and returned by getName.
  private val name = decryptString(960087750 - 11668, -960087750 - -3656, 75337061247970L.toInt()) + peer
  // Connection state shared between the QUIC thread, the lifetime termination handler and outside
  // observers.
  private val myConnectionState = SynchronizedProperty()
  // Filled on the socket callback thread and drained only by the QUIC thread, which makes the
  // blocking queue the hand-off point between them.
  private val socketReceivedDatagrams: LinkedBlockingQueue<Pair<InetSocketAddress, ByteArray>> = LinkedBlockingQueue()
  private val receivedQueue: BlockingDeque<ByteArray> = LinkedBlockingDeque()
  private val toSendQueue: BlockingDeque<ByteArray> = LinkedBlockingDeque()
  // Its values are never read; any element only ends the QUIC thread's timed poll early.
  private val wakeupQueue: BlockingDeque<Boolean> = LinkedBlockingDeque()
  // The double-bang throws during construction if the socket has no local address yet.
  private val localSockAddress: SockAddrI = getQuicheSockAddr(localSocket.localAddress!!)
  private val peerSockAddr: SockAddrI = getQuicheSockAddr(peer)

  init {
    // Logs every state transition, including the final one set on termination.
    myConnectionState.adviseWithPrev(lifetime) { previousState, currentState ->
      logger.info(describe(previousState.asNullable, currentState))
    }
    localSocket.adviseOnSpecificAddressPackets(lifetime, peer) { datagramBytes ->
      val stringKey = 57527048559178L.toInt()
      if (logger.isTraceEnabled) logger.trace(getName() + decryptString(-256635060 - -55645, -256635060 - -36176, stringKey) + peer.printToString() + decryptString(-256635060 - -55644, 256635060 - 55071, stringKey) + datagramBytes.size)
      // The datagram is stored with the configured peer, which is also the address given to quiche
      // as its source.
      socketReceivedDatagrams.add(peer to datagramBytes)
      getWakeupQueue().add(true)
    }
    // Datagrams from any other address are only traced and then dropped.
    localSocket.adviseOnRemainingPackets(lifetime) { address, datagramBytes ->
      val stringKey = 57760201912124L.toInt()
      if (logger.isTraceEnabled) logger.trace(getName() + decryptString(-1481746350 - -17793, -1481746350 - -25819, stringKey) + address.printToString() + decryptString(-1481746350 - -17804, 1481746350 - 15051, stringKey) + datagramBytes.size)
    }
    // The first token makes the thread's first poll return at once, so the handshake's first
    // packets go out without waiting for the timer.
    getWakeupQueue().add(true)
  }

  // Initializers run in textual order, so the connection exists before the next init block starts
  // the thread that uses it.
  private val connection: PointerByReference = quicConnection()

  init {
    val stringKey = 75337061247970L.toInt()
    if (logger.isTraceEnabled) logger.trace(getName() + decryptString(960087750 - 11669, -960087750 - 7309, stringKey))
    // A daemon thread does not keep the JVM alive; priority 10 is Thread.MAX_PRIORITY.
    val quicThread = thread(isDaemon = true, name = decryptString(960087750 - 11670, -960087750 - 1733, stringKey) + peer, priority = 10) {
      this.quicThread()
    }

    // The thread sees termination only after its next wakeup or timer expiry. Once the join
    // returns, the state is set to cancelled.
    lifetime.onTermination {
      if (logger.isTraceEnabled) logger.trace(getName() + decryptString(1317384570 - 44367, -1317384570 - -26138, 9314466707141L.toInt()))
      ThreadUtil.gracefullyJoinThread(quicThread)
      myConnectionState.setIfChanged(CancelledValue)
    }
  }

  override fun getName(): String = name

  override fun getReceivedQueue(): BlockingDeque<ByteArray> = receivedQueue

  override fun getToSendQueue(): BlockingDeque<ByteArray> = toSendQueue

  override fun getWakeupQueue(): BlockingDeque<Boolean> = wakeupQueue

  override fun getConnected(): SynchronizedProperty = myConnectionState

  private fun quicConnection(): PointerByReference {
    val stringKey = 21317579806096L.toInt()
    // A new random 16-byte source connection ID for each connection.
    val scidData = Random.nextBytes(16)
    val config = QuicheConfig()
    config.setCommonSensibleOptions(idleTimeout)
    // Two application protocol names from the string table are offered during the handshake.
    config.setSupportedProtocols(decryptString(-1657118010 - 15225, -1657118010 - -6803, stringKey), decryptString(-1657118010 - 15226, -1657118010 - -2847, stringKey))
    return Quiche.library.quiche_connect(hostName, scidData, NativeSize(scidData.size.toLong()), localSockAddress.quicheSockAddr, localSockAddress.nativeSize, peerSockAddr.quicheSockAddr, peerSockAddr.nativeSize, config.pointer)
  }

  // Owns the native connection: only this thread touches it after construction, and it frees it on
  // every exit path. Normal exits leave the state as set inside the loop. An InterruptedException
  // leaves the state unchanged. Any other Throwable turns into ConnectionFailure.
  private fun quicThread() {
    val stringKey = 120084553859390L.toInt()
    // One 512-byte native block, reused by every quiche_send_info in the flush loop and zeroed
    // when the thread exits.
    val sendInfoMemory = Memory(512L)
    var stoppedNormally = false
    try {
      // One 64 KiB buffer serves both stream reads and packet writes. This is possible because
      // stream data is copied out before the flush phase reuses the buffer.
      val localSendBuffer = ByteBuffer.allocate(65536)
      // quiche writes the stream's fin flag into this single byte.
      val finByteBuffer = ByteBuffer.allocate(1)
      logger.info(name + decryptString(-1563271890 - -22194, -1563271890 - -12637, stringKey))
      while (SynchronizedProperty.isActive(myConnectionState)) {
        if (logger.isTraceEnabled) logger.trace(name + decryptString(-1563271890 - -22201, -1563271890 - -18082, stringKey) + Quiche.library.quiche_conn_timeout_as_millis(connection) + decryptString(-1563271890 - -22200, -1563271890 - -26847, stringKey))
        val timeoutNs = Quiche.library.quiche_conn_timeout_as_nanos(connection)
        // a negative timeout is replaced by one second
        getWakeupQueue().poll(if (timeoutNs < 0L) 1000000000L else timeoutNs, TimeUnit.NANOSECONDS)
        if (lifetime.isNotAlive || !SynchronizedProperty.isActive(myConnectionState)) {
          logger.info(name + decryptString(-1563271890 - -22199, -1563271890 - -35149, stringKey) + myConnectionState.value + decryptString(-1563271890 - -22198, -1563271890 - -24026, stringKey) + lifetime.isAlive)
          break
        }

        // Drains every pending datagram before timers and state are checked, so the handshake sees
        // all received input.
        while (true) {
          val receivedPacket = socketReceivedDatagrams.poll() ?: break
          if (logger.isTraceEnabled) logger.trace(name + decryptString(-1563271890 - -22221, 1563271890 - 25416, stringKey) + receivedPacket.first.printToString() + decryptString(-1563271890 - -22220, 1563271890 - 16374, stringKey) + QuicheCommon.toNativeSize(receivedPacket.second.size))
          val recvStruct = quiche_recv_info(peerSockAddr.quicheSockAddr, peerSockAddr.size(), localSockAddress.quicheSockAddr, localSockAddress.size())
          val recvResult = Quiche.library.quiche_conn_recv(connection, ByteBuffer.wrap(receivedPacket.second), QuicheCommon.toNativeSize(receivedPacket.second.size), recvStruct).toLong()
          // A negative quiche result is checked here; an exception thrown from it reaches the
          // outer catch and marks the connection failed.
          QuicheCommon.assertQuicheError(decryptString(-1563271890 - -22219, 1563271890 - 37262, stringKey), recvResult)
        }

        // Runs on every pass, not only when the timer has expired.
        Quiche.library.quiche_conn_on_timeout(connection)
        if (myConnectionState.value == ConnectingState) {
          val established = QuicheCommon.toBoolean(Quiche.library.quiche_conn_is_established(connection))
          if (logger.isTraceEnabled) logger.trace(name + decryptString(-1563271890 - -22218, -1563271890 - -22565, stringKey) + established)
          if (established) {
            myConnectionState.set(ConnectedState)
          }
        }
        // A connection that closes while still connecting is reported as a timeout failure. A
        // connected one becomes cancelled. Other states fall through to the checks below.
        if (QuicheCommon.toBoolean(Quiche.library.quiche_conn_is_closed(connection))) {
          val state = myConnectionState.value
          if (state == ConnectedState) {
            myConnectionState.set(CancelledValue)
            break
          }
          if (state == ConnectingState) {
            myConnectionState.set(ConnectionFailure(QuicTimeoutException(decryptString(-1563271890 - -22225, -1563271890 - -17951, stringKey))))
            break
          }
        }

        if (SynchronizedProperty.isConnected(myConnectionState)) {
          val readables = Quiche.library.quiche_conn_readable(connection)
          try {
            while (true) {
              val readStreamId = LongByReference()
              if (!QuicheCommon.toBoolean(Quiche.library.quiche_stream_iter_next(readables, readStreamId))) {
                break
              }
              // Reads at most 65536 bytes per readable stream in one call; the rest stays readable
              // for a later pass.
              val recvResult = Quiche.library.quiche_conn_stream_recv(connection, readStreamId.value, localSendBuffer, QuicheCommon.toNativeSize(localSendBuffer.capacity()), finByteBuffer).toLong()
              QuicheCommon.assertQuicheError(decryptString(-1563271890 - -22224, 1563271890 - 30672, stringKey), recvResult)
              if (logger.isTraceEnabled) logger.trace(name + decryptString(-1563271890 - -22223, 1563271890 - 26207, stringKey) + readStreamId.value + " " + recvResult + decryptString(-1563271890 - -22222, -1563271890 - -35494, stringKey))
              // Copies exactly the bytes read: a 1200-byte read gives a 1200-byte array, so the
              // buffer can be reused.
              getReceivedQueue().add(localSendBuffer.array().copyOf(recvResult.toInt()))
              if (QuicheCommon.toBoolean(finByteBuffer.get(0))) {
                logger.info(name + decryptString(-1563271890 - -22213, 1563271890 - 12238, stringKey))
                // An application close with error code 0 and no reason; a failure is only logged.
                val closeResult = Quiche.library.quiche_conn_close(connection, QuicheCommon.toByte(true), 0L, Pointer.NULL, QuicheCommon.toNativeSize(0))
                if (closeResult < 0) {
                  logger.warn(decryptString(-1563271890 - -22212, -1563271890 - -9647, stringKey) + QuicheCommon.getQuicheErrorName(closeResult))
                }
                // The outer loop condition checks the state again, so this exits the thread after
                // the send and flush phases of this pass.
                myConnectionState.set(CancelledValue)
                break
              }
            }
          }
          finally {
            // Frees the native stream iterator even if reading throws.
            Quiche.library.quiche_stream_iter_free(readables)
          }
        }

        val established = QuicheCommon.toBoolean(Quiche.library.quiche_conn_is_established(connection))
        val inEarlyData = QuicheCommon.toBoolean(Quiche.library.quiche_conn_is_in_early_data(connection))
        if (logger.isTraceEnabled) logger.trace(name + decryptString(-1563271890 - -22211, -1563271890 - -36989, stringKey) + established + decryptString(-1563271890 - -22210, 1563271890 - 24598, stringKey) + inEarlyData)
        // Data is queued into quiche only after the handshake or during early data; until then
        // payloads stay in toSendQueue.
        if (established || inEarlyData) {
          while (true) {
            val payload = getToSendQueue().poll() ?: break
            // All payloads go to stream 4, which in QUIC numbering is a client-initiated
            // bidirectional stream, and fin is never set.
            val written = Quiche.library.quiche_conn_stream_send(connection, 4L, payload, QuicheCommon.toNativeSize(payload.size), QuicheCommon.toByte(false)).toLong()
            // A Done result means no capacity right now; the payload goes back to the head so
            // order is kept.
            if (QuicheCommon.isQuicheErrDone(written)) {
              if (logger.isTraceEnabled) logger.trace(decryptString(-1563271890 - -22217, -1563271890 - -32474, stringKey) + payload.size)
              addToSendQueue(payload)
              break
            }
            QuicheCommon.assertQuicheError(decryptString(-1563271890 - -22216, 1563271890 - 13845, stringKey), written)
            if (written > payload.size) {
              throw IOException(decryptString(-1563271890 - -22215, -1563271890 - -15767, stringKey) + written + decryptString(-1563271890 - -22214, 1563271890 - 20792, stringKey) + payload.size)
            }
            // A partial write puts back the tail. For example, 600 of 1000 bytes written puts the
            // last 400 bytes first in the queue, and the next poll takes them. A zero write stops
            // the loop so it does not spin.
            if (written < payload.size) {
              if (logger.isTraceEnabled) logger.trace(name + decryptString(-1563271890 - -22173, 1563271890 - 11838, stringKey) + written + decryptString(-1563271890 - -22172, -1563271890 - -21745, stringKey) + payload.size)
              addToSendQueue(payload.copyOfRange(written.toInt(), payload.size))
              if (written == 0L) {
                break
              }
            }
          }
        }

        // Each quiche_conn_send produces one datagram; the loop runs until quiche reports Done.
        while (true) {
          // Resets the position before each call, because the heap array is handed to quiche again
          // from index 0.
          localSendBuffer.rewind()
          if (logger.isTraceEnabled) logger.trace(name + decryptString(-1563271890 - -22171, -1563271890 - -10830, stringKey) + localSendBuffer.capacity() + decryptString(-1563271890 - -22170, -1563271890 - -19510, stringKey) + localSendBuffer.printToString())
          val sendStruct = quiche_send_info(sendInfoMemory)
          val regionSize = Quiche.library.quiche_conn_send(connection, localSendBuffer, QuicheCommon.toNativeSize(localSendBuffer.capacity()), sendStruct).toLong()
          if (logger.isTraceEnabled) logger.trace(name + decryptString(-1563271890 - -22177, -1563271890 - -31182, stringKey) + regionSize + decryptString(-1563271890 - -22176, -1563271890 - -33722, stringKey))
          if (QuicheCommon.isQuicheErrDone(regionSize)) {
            break
          }
          QuicheCommon.assertQuicheError(decryptString(-1563271890 - -22175, 1563271890 - 27211, stringKey), regionSize)
          if (logger.isTraceEnabled) logger.trace(name + decryptString(-1563271890 - -22174, -1563271890 - -10381, stringKey) + regionSize + decryptString(-1563271890 - -22165, -1563271890 - -16816, stringKey))
          try {
            if (logger.isTraceEnabled) logger.trace(name + decryptString(-1563271890 - -22164, -1563271890 - -10801, stringKey) + regionSize + decryptString(-1563271890 - -22163, 1563271890 - 32219, stringKey) + localSocket.localAddress.printToString() + decryptString(-1563271890 - -22162, -1563271890 - -24321, stringKey) + peer.printToString())
            // Sends a copy of just the bytes quiche produced.
            localSocket.send(localSendBuffer.array().copyOf(regionSize.toInt()), peer)
          }
          catch (e: IOException) {
            // A failed send is logged and the loop goes on to the next packet.
            logger.warn(name + decryptString(-1563271890 - -22167, -1563271890 - -13191, stringKey) + e.message, e)
          }
        }
      }
      // Set only when the loop ends without an exception, to choose the exit log message.
      stoppedNormally = true
    }
    catch (e: InterruptedException) {
      logger.info(name + decryptString(-1563271890 - -22189, 1563271890 - 11553, stringKey))
    }
    catch (t: Throwable) {
      logger.warn(name + decryptString(-1563271890 - -22187, -1563271890 - -37521, stringKey) + t.message, t)
      myConnectionState.set(ConnectionFailure(t))
    }
    finally {
      // Runs on every exit, so the native connection is never used again after the thread ends.
      Quiche.library.quiche_conn_free(connection)
      sendInfoMemory.clear()
      if (stoppedNormally) {
        logger.info(name + decryptString(-1563271890 - -22166, -1563271890 - -10175, stringKey))
      }
      else {
        logger.info(name + decryptString(-1563271890 - -22188, -1563271890 - -36823, stringKey))
      }
    }
  }

  // Puts the bytes back at the head, so they leave before anything queued later. The wakeup token
  // makes the thread run another pass even though the current send loop stopped.
  private fun addToSendQueue(arr: ByteArray) {
    getToSendQueue().addFirst(arr)
    getWakeupQueue().add(true)
  }
}
