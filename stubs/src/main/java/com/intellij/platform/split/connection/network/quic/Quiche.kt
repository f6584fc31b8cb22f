// Stand-in for the vendor's JNA binding of the native QUIC library quiche (not fetched): the calls this project makes,
// declared from their callers. The library is loaded by name ("quiche") at first use. No served package exports the
// quiche C API (netty-codec-native-quic bundles quiche but hides its symbols; Debian has no libquiche), so where no
// libquiche is installed, as on this machine, loading fails and a QUIC connect stops there.
package com.intellij.platform.split.connection.network.quic

import com.jetbrains.quiche.stubs.quiche_recv_info
import com.jetbrains.quiche.stubs.quiche_send_info
import com.ochafik.lang.jnaerator.runtime.NativeSize
import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.ptr.LongByReference
import com.sun.jna.ptr.PointerByReference
import java.nio.ByteBuffer

@Suppress("FunctionName")
interface QuicheLibrary : Library {
  fun quiche_config_new(version: Int): Pointer
  fun quiche_config_set_application_protos(config: Pointer, protos: ByteArray, protosLength: NativeSize): Int
  fun quiche_config_set_max_idle_timeout(config: Pointer, millis: Long)
  fun quiche_config_set_initial_max_data(config: Pointer, bytes: Long)
  fun quiche_config_set_initial_max_stream_data_bidi_local(config: Pointer, bytes: Long)
  fun quiche_config_set_initial_max_stream_data_bidi_remote(config: Pointer, bytes: Long)
  fun quiche_config_set_initial_max_streams_bidi(config: Pointer, count: Long)

  fun quiche_connect(serverName: String, scid: ByteArray, scidLength: NativeSize, local: Pointer, localLength: NativeSize,
                     peer: Pointer, peerLength: NativeSize, config: Pointer): PointerByReference
  fun quiche_conn_recv(conn: PointerByReference, buffer: ByteBuffer, length: NativeSize, info: quiche_recv_info): Long
  fun quiche_conn_send(conn: PointerByReference, buffer: ByteBuffer, length: NativeSize, info: quiche_send_info): Long
  fun quiche_conn_timeout_as_nanos(conn: PointerByReference): Long
  fun quiche_conn_timeout_as_millis(conn: PointerByReference): Long
  fun quiche_conn_on_timeout(conn: PointerByReference)
  fun quiche_conn_is_established(conn: PointerByReference): Byte
  fun quiche_conn_is_in_early_data(conn: PointerByReference): Byte
  fun quiche_conn_is_closed(conn: PointerByReference): Byte
  fun quiche_conn_readable(conn: PointerByReference): PointerByReference
  fun quiche_stream_iter_next(iterator: PointerByReference, streamId: LongByReference): Byte
  fun quiche_stream_iter_free(iterator: PointerByReference)
  fun quiche_conn_stream_recv(conn: PointerByReference, streamId: Long, buffer: ByteBuffer, length: NativeSize, fin: ByteBuffer): Long
  fun quiche_conn_stream_send(conn: PointerByReference, streamId: Long, data: ByteArray, length: NativeSize, fin: Byte): Long
  fun quiche_conn_close(conn: PointerByReference, app: Byte, error: Long, reason: Pointer?, reasonLength: NativeSize): Int
  fun quiche_conn_free(conn: PointerByReference)
}

object Quiche {
  val library: QuicheLibrary by lazy { Native.load("quiche", QuicheLibrary::class.java) }
}

/** A client configuration of the library. */
class QuicheConfig {
  val pointer: Pointer = Quiche.library.quiche_config_new(1)

  fun setCommonSensibleOptions(idleTimeout: java.time.Duration) {
    val library = Quiche.library
    library.quiche_config_set_max_idle_timeout(pointer, idleTimeout.toMillis())
    library.quiche_config_set_initial_max_data(pointer, 10L shl 20)
    library.quiche_config_set_initial_max_stream_data_bidi_local(pointer, 1L shl 20)
    library.quiche_config_set_initial_max_stream_data_bidi_remote(pointer, 1L shl 20)
    library.quiche_config_set_initial_max_streams_bidi(pointer, 100)
  }

  /** The application protocols offered (ALPN), in their wire form: each name after its length byte. */
  fun setSupportedProtocols(vararg protocols: String) {
    val wire = protocols.flatMap { listOf(it.length.toByte()) + it.toByteArray().toList() }.toByteArray()
    QuicheCommon.assertQuicheError("quiche_config_set_application_protos",
                                   Quiche.library.quiche_config_set_application_protos(pointer, wire, NativeSize(wire.size.toLong())).toLong())
  }
}

object QuicheCommon {
  private const val QUICHE_ERR_DONE = -1L
  private val errorNames = listOf("DONE", "BUFFER_TOO_SHORT", "UNKNOWN_VERSION", "INVALID_FRAME", "INVALID_PACKET", "INVALID_STATE",
                                  "INVALID_STREAM_STATE", "INVALID_TRANSPORT_PARAM", "CRYPTO_FAIL", "TLS_FAIL", "FLOW_CONTROL",
                                  "STREAM_LIMIT", "FINAL_SIZE", "CONGESTION_CONTROL", "STREAM_STOPPED", "STREAM_RESET")

  fun toNativeSize(value: Int): NativeSize = NativeSize(value.toLong())
  fun toBoolean(value: Byte): Boolean = value.toInt() != 0
  fun toByte(value: Boolean): Byte = if (value) 1 else 0
  fun isQuicheErrDone(result: Long): Boolean = result == QUICHE_ERR_DONE
  fun getQuicheErrorName(code: Int): String = errorNames.getOrNull(-code - 1)?.let { "QUICHE_ERR_$it" } ?: "quiche error $code"

  /** Throws when [result] of [call] is an error code (negative). */
  fun assertQuicheError(call: String, result: Long) {
    if (result < 0) throw java.io.IOException("$call failed: ${getQuicheErrorName(result.toInt())}")
  }
}

/** A socket address in the native `sockaddr_in`/`sockaddr_in6` layout (Linux), as the library takes it. */
class SockAddrI(val quicheSockAddr: Pointer, private val length: Int) {
  val nativeSize: NativeSize get() = NativeSize(length.toLong())
  fun size(): Int = length
}

fun getQuicheSockAddr(address: java.net.InetSocketAddress): SockAddrI {
  val ip = address.address.address
  val length = if (ip.size == 4) 16 else 28
  val memory = com.sun.jna.Memory(length.toLong()).apply { clear() }
  memory.setShort(0, (if (ip.size == 4) 2 else 10).toShort())
  memory.setByte(2, (address.port ushr 8).toByte())
  memory.setByte(3, address.port.toByte())
  memory.write(if (ip.size == 4) 4 else 8, ip, 0, ip.size)
  return SockAddrI(memory, length)
}
