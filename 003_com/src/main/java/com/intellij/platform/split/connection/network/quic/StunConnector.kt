/*
 * Discovers the public address a UDP socket is seen under by asking one or more STUN servers.
 * getStunnedAddress starts one background ping routine per server through
 * maintainStunServerConnection and returns whichever server answers first, or null on timeout or
 * failure. Each routine sends the same encoded binding request once per ping delay and registers,
 * through addStunPacketsHandler, a listener for packets coming back from that server's address.
 * All routines run under a nested lifetime that getStunnedAddress terminates before returning,
 * which stops the ping threads and the listeners. Log and thread-name texts come from
 * decryptString, which decodes and caches entries of the string table.
 */
package com.intellij.platform.split.connection.network.quic

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.util.text.Formats
import com.intellij.platform.split.connection.network.IDatagramSocketWrapper
import com.intellij.platform.split.connection.network.turn.attribute.TurnAttributeCollector
import com.intellij.platform.split.connection.network.turn.message.request.TurnRequestCreator
import com.jetbrains.codeWithMe.model.ReflectionHelper
import com.jetbrains.rd.platform.codeWithMe.util.ThreadUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CompletableFuture
import kotlin.concurrent.thread
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.future.await
import kotlinx.coroutines.time.withTimeout
import org.ice4j.attribute.Attribute
import org.ice4j.attribute.AttributeFactory
import org.ice4j.attribute.MappedAddressAttribute
import org.ice4j.StunException
import org.ice4j.message.Message
import org.ice4j.message.MessageFactory
import org.ice4j.stack.StunStack

object StunConnector {

  // per-position keys used to unpack the string table
  private val unpackKeys = intArrayOf(92, 16, 120, 82, 114, 38, 85)

  // string table: two packed sources of length-prefixed chunks, unpacked once on initialisation
  private val packedStrings: Array<String?> = run {
    val strings = arrayOfNulls<String>(38)
    var count = 0
    var data = ""
    var dataLength = data.length
    var chunkLength = 8
    var xorKey = 45
    var position = -1
    var lastSource = false
    while (true) {
      position++
      val chars = data.substring(position, position + chunkLength).toCharArray()
      for (index in chars.indices) {
        // Each character is XORed with the source's key combined with the unpack key at its
        // position modulo 7.
        chars[index] = (chars[index].code xor (xorKey xor unpackKeys[index % 7])).toChar()
      }
      strings[count++] = String(chars).intern()
      position += chunkLength
      // The character right after a chunk gives the next chunk's length; once the data is used up,
      // the second source is loaded and then the loop ends.
      if (position < dataLength) {
        chunkLength = data[position].code
        continue
      }
      if (lastSource) {
        break
      }
      data = ""
      dataLength = data.length
      chunkLength = 9
      xorKey = 35
      position = -1
      lastSource = true
    }
    strings
  }

  // cache of already decrypted strings, indexed like the string table
  private val decryptedStrings = arrayOfNulls<String>(38)

  // substitution table selecting the initial key from the first character of an entry
  private val stringKeys = intArrayOf(
    203, 205, 56, 4, 16, 236, 228, 18, 190, 110, 29, 103, 233, 47, 8, 162,
    246, 99, 176, 87, 28, 223, 53, 59, 51, 123, 109, 72, 30, 36, 210, 79,
    209, 73, 152, 167, 151, 185, 41, 124, 35, 14, 67, 232, 164, 92, 46, 230,
    198, 130, 50, 80, 7, 240, 97, 127, 77, 33, 244, 55, 217, 252, 222, 204,
    163, 20, 183, 194, 34, 102, 69, 149, 179, 25, 121, 22, 184, 142, 207, 156,
    135, 120, 58, 122, 154, 114, 144, 255, 108, 126, 177, 159, 196, 216, 150, 237,
    106, 17, 6, 157, 165, 5, 202, 117, 42, 107, 76, 21, 133, 66, 0, 94,
    115, 1, 189, 251, 170, 173, 134, 26, 199, 95, 89, 140, 161, 57, 145, 82,
    38, 238, 219, 96, 113, 91, 71, 37, 75, 160, 88, 32, 191, 181, 195, 180,
    11, 227, 105, 147, 118, 24, 10, 242, 112, 65, 116, 208, 9, 221, 141, 43,
    39, 40, 220, 148, 171, 215, 129, 245, 186, 13, 197, 241, 85, 225, 27, 155,
    93, 64, 174, 214, 101, 243, 168, 153, 175, 119, 158, 193, 60, 111, 166, 139,
    104, 98, 253, 137, 19, 254, 2, 218, 83, 90, 231, 226, 247, 31, 200, 12,
    248, 68, 48, 52, 143, 235, 63, 81, 131, 187, 49, 178, 44, 136, 70, 239,
    192, 212, 45, 78, 249, 138, 224, 234, 62, 23, 188, 201, 100, 146, 54, 211,
    250, 125, 3, 84, 132, 169, 61, 206, 15, 86, 213, 128, 74, 182, 172, 229,
  )

  private val logger: Logger = Logger.getInstance(javaClass)

  /**
   * Shared by every ping routine to encode the binding request.
   */
  private val stunStack = StunStack()

  suspend fun getStunnedAddress(
    lifetime: Lifetime,
    servers: List<StunTurnUrl>,
    socket: IDatagramSocketWrapper,
    timeout: Duration = Duration.ofSeconds(4),
  ): InetSocketAddress? {
    val stringKey = 74821147843363L.toInt()
    val future = CompletableFuture<InetSocketAddress?>()
    // start time, read through a reflectively resolved method
    val startArguments = ReflectionHelper.invocationArguments()
    val startClock = ReflectionHelper.resolveMethod(6534578617735389959L, 74821147843363L)
    val start = try {
      startClock.invoke(null, *startArguments) as Long
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
    // Every per-server routine is bound to this nested lifetime, so terminating it in the finally
    // block stops all of them whatever the outcome.
    val nested = lifetime.createNested()
    try {
      val nestedLifetime = nested.lifetime
      val futures = servers.map { url ->
        logger.debug { decryptString(-1477421040 - -2221, -1477421040 - 9535, stringKey) + url }
        maintainStunServerConnection(nestedLifetime, socket, url)
          .whenComplete { stunnedAddress, throwable ->
            val handlerKey = 74156580527184L.toInt()
            logger.trace { decryptString(-324791460 - 11147, -324791460 - 20883, handlerKey) + stunnedAddress }

            // A failed server only logs the error and leaves the shared future alone, so another
            // server can still supply the result.
            if (throwable != null) {
              logger.error(decryptString(-324791460 - 11146, -324791460 - 27548, handlerKey) + url, throwable)
              return@whenComplete
            }

            val endArguments = ReflectionHelper.invocationArguments()
            val endClock = ReflectionHelper.resolveMethod(-2459955107976403852L, 74156580527184L)
            val end = try {
              endClock.invoke(null, *endArguments) as Long
            }
            catch (e: InvocationTargetException) {
              throw e.targetException
            }
            logger.info(decryptString(-324791460 - 11145, 324791460 + 22317, handlerKey) + stunnedAddress +
                        decryptString(-324791460 - 11144, -324791460 - 30962, handlerKey) + url +
                        decryptString(-324791460 - 11143, 324791460 + (-30257).toChar().code, handlerKey) + (end - start) +
                        decryptString(-324791460 - 11142, -324791460 + -(-31439).toChar().code, handlerKey))

            // Only the first completion takes effect; later answers from other servers or repeated
            // pings are ignored by the future.
            future.complete(stunnedAddress)
          }
      }

      // If any per-server future fails, the result becomes null without waiting for the timeout;
      // with an empty server list this completes at once without error, so the timeout decides.
      CompletableFuture.allOf(*futures.toTypedArray())
        .whenComplete { _, throwable ->
          if (throwable != null) {
            future.complete(null)
          }
        }

      // With the default 4-second timeout and two servers, the address from whichever server
      // answers first within 4 seconds is returned; if neither answers, the timeout branch yields
      // null.
      val address = try {
        withTimeout(timeout) {
          future.await()
        }
      }
      catch (ex: TimeoutCancellationException) {
        logger.info(decryptString(-1477421040 - -2220, -1477421040 - 17036, stringKey) + Formats.formatDuration(timeout))
        null
      }

      // can happen if no servers are provided or due to timeout
      if (address == null) {
        logger.info(decryptString(-1477421040 - -2211, -1477421040 - 4274, stringKey) + servers)
      }

      return address
    }
    finally {
      nested.terminate()
    }
  }

  // stun packets routine:
  // sends binding requests from a daemon thread every pingDelay while the lifetime is alive;
  // the returned future completes with the mapped address from the first response
  fun maintainStunServerConnection(
    lifetime: Lifetime,
    socket: IDatagramSocketWrapper,
    stunTurnUrl: StunTurnUrl,
    pingDelay: Duration = Duration.ofSeconds(1),
  ): CompletableFuture<InetSocketAddress> {
    // Completed by the packet handler on the first decoded response; never completed if the thread
    // fails before a response arrives.
    val future = CompletableFuture<InetSocketAddress>()

    val localAddress = socket.localAddress
    val threadName = decryptString(2138669190 + 26191, 2138669190 + 24121, 15751783767369L.toInt()) + localAddress
    val thread = thread(isDaemon = true, name = threadName) {
      val stringKey = 109692485794785L.toInt()
      try {
        logger.info(decryptString(-978961830 - -1560, 978961830 - 3338, stringKey) + stunTurnUrl)

        // Name resolution can block or throw; a failure here is caught by the Throwable branch
        // below and only logged.
        val address = InetSocketAddress(InetAddress.getByName(stunTurnUrl.host), stunTurnUrl.portNotNull)

        // Checked after resolution, which may take a while, so a lifetime that ended meanwhile
        // sends nothing.
        if (lifetime.isNotAlive) {
          logger.debug(threadName + decryptString(-978961830 - -1563, -978961830 - 12267, stringKey))
          return@thread
        }

        // Registered before the first send so an early response is not missed.
        addStunPacketsHandler(lifetime, socket, stunTurnUrl) { address ->
          future.complete(address)
        }

        // The binding request carries a CHANGE-REQUEST attribute and is encoded once; the same
        // bytes are reused on every ping.
        val request = TurnRequestCreator.create(decryptString(-978961830 - -1562, 978961830 - 15261, stringKey)) {
          val message = MessageFactory.createBindingRequest()
          val changeRequest = AttributeFactory.createChangeRequestAttribute()

          message.putAttribute(changeRequest)

          message
        }
        val pingData = request.encode(stunStack)

        // The loop ends when the lifetime ends or the thread is interrupted, checked before every
        // send.
        while (true) {
          if (!lifetime.isAlive) {
            break
          }
          // Thread.interrupted also clears the interrupt flag.
          if (Thread.interrupted()) {
            break
          }

          logger.trace {
            decryptString(-978961830 - -1565, 978961830 + 8440, stringKey) + stunTurnUrl.protocol.name +
            decryptString(-978961830 - -1564, 978961830 - 14201, stringKey) + socket.localAddress +
            decryptString(-978961830 - -1551, -978961830 - -8879, stringKey) + address
          }
          // A failed send is logged and the loop keeps pinging rather than giving up on the
          // server.
          runCatching {
            socket.send(pingData, address)
          }.onFailure {
            logger.debug(decryptString(-978961830 - -1550, 978961830 - 5641, stringKey) + stunTurnUrl.protocol.name +
                         decryptString(-978961830 - -1553, -978961830 - 2997, stringKey) + socket.localAddress +
                         decryptString(-978961830 - -1552, 978961830 - 11714, stringKey) + address +
                         decryptString(-978961830 - -1555, -978961830 - 5684, stringKey) + it.message, it)
          }
          // An interrupt during the sleep throws InterruptedException, which is handled below as a
          // normal stop.
          Thread.sleep(pingDelay.toMillis())
        }
      }
      catch (e: InterruptedException) {
        logger.trace { threadName + decryptString(-978961830 - -1554, -978961830 - -7332, stringKey) }
      }
      catch (t: Throwable) {
        logger.error(threadName + decryptString(-978961830 - -1557, 978961830 - 289, stringKey) + t.message, t)
      }
    }
    // Termination of the lifetime waits for the ping thread through ThreadUtil, so the thread does
    // not outlive its lifetime.
    lifetime.onTermination {
      ThreadUtil.gracefullyJoinThread(thread)
    }
    return future
  }

  private fun addStunPacketsHandler(lifetime: Lifetime, socketWrapper: IDatagramSocketWrapper, stunTurnUrl: StunTurnUrl, handler: (InetSocketAddress) -> Unit) {
    // Local to each call and captured by the listener, so each server logs its first mapped
    // address at info level and later ones at trace level.
    var loggedMappedAddress = false // log event for once

    // Only packets coming from the server's resolved address reach this listener, and the listener
    // is removed with the lifetime.
    socketWrapper.adviseOnSpecificAddressPackets(lifetime, InetSocketAddress(InetAddress.getByName(stunTurnUrl.host), stunTurnUrl.portNotNull)) { buf: ByteArray ->
      val stringKey = 70297214460880L.toInt()
      // Packets that fail to decode as STUN messages are logged and dropped without calling the
      // handler.
      val message: Message = try {
        Message.decode(buf, 0, buf.size)
      }
      catch (e: StunException) {
        logger.warn(decryptString(1484760960 - (-28904).toChar().code, 1484760960 - 22838, stringKey), e)
        return@adviseOnSpecificAddressPackets
      }

      val mappedAddressAttribute = message.getAttribute(Attribute.MAPPED_ADDRESS)
      // When no MAPPED-ADDRESS attribute is present, the address is taken from
      // TurnAttributeCollector instead.
      val transportAddress = (mappedAddressAttribute as? MappedAddressAttribute)?.address
                             ?: TurnAttributeCollector.getMappedAddress(message)
      val stunnedAddress = InetSocketAddress(transportAddress.address, transportAddress.port)
      if (loggedMappedAddress) {
        logger.trace {
          decryptString(1484760960 - (-28905).toChar().code, -1484760960 - -30015, stringKey) + stunTurnUrl.protocol.name +
          decryptString(1484760960 - (-28906).toChar().code, -1484760960 - -13747, stringKey) + stunnedAddress
        }
      }
      else {
        logger.info(decryptString(1484760960 - (-28907).toChar().code, 1484760960 - (-32653).toChar().code, stringKey) + stunTurnUrl.protocol.name +
                    decryptString(1484760960 - (-28908).toChar().code, -1484760960 - -(-25882).toChar().code, stringKey) + stunnedAddress)
      }
      loggedMappedAddress = true
      // Called on every decoded response, not only the first; the caller relies on the future
      // ignoring repeats.
      handler(stunnedAddress)
    }
  }

  // decrypts an entry of the string table on first use; id selects the entry, seed and key derive the stream keys
  private fun decryptString(id: Int, seed: Int, key: Int): String {
    // The slot must fall within 0 to 37, the size of both tables; for example, if id XOR key XOR
    // 0x3b98 has low 16 bits equal to 5, entry 5 is used.
    val slot = (id xor key xor 0x3b98) and 0xffff
    // Each entry is decoded once and served from the cache afterwards.
    if (decryptedStrings[slot] == null) {
      val chars = packedStrings[slot]!!.toCharArray()
      // The first character's low byte picks a base value from the substitution table, which both
      // stream keys are offset by.
      val base = stringKeys[chars[0].code and 0xff]
      val mixed = seed xor key
      // Differences are wrapped into 0 to 255; for example, a low byte of 10 with a base of 200
      // gives -190, then 66.
      var evenKey = (mixed and 0xff) - base
      if (evenKey < 0) {
        evenKey += 256
      }
      // The odd-position key uses the second byte of the combined seed and key.
      var oddKey = ((mixed and 0xffff) ushr 8) - base
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use separate key streams.
      for (index in chars.indices) {
        if (index % 2 == 0) {
          chars[index] = (chars[index].code xor evenKey).toChar()
          // After each character, its key is rotated right by 3 bits within a byte and XORed with
          // the decoded character, so every key depends on the text decoded before it.
          evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[index].code) and 0xff
        }
        else {
          chars[index] = (chars[index].code xor oddKey).toChar()
          oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[index].code) and 0xff
        }
      }
      // Interned so that repeated calls share a single instance.
      decryptedStrings[slot] = String(chars).intern()
    }
    return decryptedStrings[slot]!!
  }
}
