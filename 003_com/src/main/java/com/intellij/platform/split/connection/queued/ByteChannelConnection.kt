package com.intellij.platform.split.connection.queued

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.coroutines.NamedItem
import java.io.EOFException
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.ByteChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope

/**
 * A connection of length-prefixed frames (a 4-byte big-endian length, then the bytes) over a byte channel, such as a
 * socket or a [QueuedChannel] over one. [pump] reads the frames into [getFrameChannel] and a failure into [getErrorChannel].
 */
class ByteChannelConnection(override val name: String, private val channel: ByteChannel) : NamedItem {
  private val frameChannel = Channel<ByteArray>(Channel.UNLIMITED)
  private val errorChannel = Channel<Throwable>(Channel.CONFLATED)

  fun getChannel(): ByteChannel = channel

  fun getFrameChannel(): Channel<ByteArray> = frameChannel

  fun getErrorChannel(): Channel<Throwable> = errorChannel

  /** Reads frames until the channel ends or fails, then closes the channel and both of the connection's channels. */
  suspend fun pump() = coroutineScope { ChannelPump(this@ByteChannelConnection).run(this) }

  /** The next frame, or null when the channel ended between frames. */
  fun readFrame(): ByteArray? {
    val header = ByteBuffer.allocate(4)
    if (!readFully(header, atStart = true)) return null
    val length = header.flip().getInt()
    if (length < 0) throw IOException("$name: invalid frame length $length")
    val frame = ByteBuffer.allocate(length)
    readFully(frame, atStart = false)
    return frame.array()
  }

  private fun readFully(buffer: ByteBuffer, atStart: Boolean): Boolean {
    while (buffer.hasRemaining()) {
      if (channel.read(buffer) < 0) {
        if (atStart && buffer.position() == 0) return false
        throw EOFException("$name: the channel ended inside a frame")
      }
    }
    return true
  }

  suspend fun sendToChannel(frame: ByteArray) = frameChannel.send(frame)

  fun sendError(error: Throwable) {
    errorChannel.trySend(error)
  }

  companion object {
    val logger: Logger = Logger.getInstance(ByteChannelConnection::class.java)
  }
}
