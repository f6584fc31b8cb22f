package com.jetbrains.rdserver.sshAgentProxy

import com.jetbrains.codeWithMe.model.SshRequesterProcessInfo
import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream
import java.net.StandardProtocolFamily
import java.net.UnixDomainSocketAddress
import java.nio.channels.Channels
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID

/** Makes the local endpoint (socket or pipe) that ssh tools on the host talk to; [key] names it. */
interface SshAgentIpcFactory {
  fun exists(key: String): Boolean
  fun generateKey(): String
  fun create(key: String): SshAgentIpc
}

/** The host-side endpoint of the forwarded agent. */
interface SshAgentIpc {
  class Streams(val inputStream: InputStream, val outputStream: OutputStream, private val channel: Closeable) : Closeable {
    override fun close() = channel.close()
  }

  val key: String
  /** The process that sent the current request, where the endpoint can tell. */
  val requesterProcessInfo: SshRequesterProcessInfo?
  fun open()
  fun isOpen(): Boolean
  fun accept(): Streams
  fun close()
  /** Removes what [open] left on disk. */
  fun cleanup()
}

/** A Unix domain socket whose path is the key (what SSH_AUTH_SOCK points to). */
class UnixDomainSocketAgentIpcFactory : SshAgentIpcFactory {
  override fun exists(key: String): Boolean = Files.exists(Path.of(key))

  override fun generateKey(): String =
    Path.of(System.getProperty("java.io.tmpdir"), "agent-${UUID.randomUUID().toString().take(8)}.sock").toString()

  override fun create(key: String): SshAgentIpc = object : SshAgentIpc {
    private var server: ServerSocketChannel? = null
    override val key: String = key
    override val requesterProcessInfo: SshRequesterProcessInfo? get() = null

    override fun open() {
      server = ServerSocketChannel.open(StandardProtocolFamily.UNIX).apply { bind(UnixDomainSocketAddress.of(key)) }
    }

    override fun isOpen(): Boolean = server?.isOpen == true

    override fun accept(): SshAgentIpc.Streams {
      val channel: SocketChannel = server!!.accept()
      return SshAgentIpc.Streams(Channels.newInputStream(channel), Channels.newOutputStream(channel), channel)
    }

    override fun close() {
      server?.close()
    }

    override fun cleanup() {
      Files.deleteIfExists(Path.of(key))
    }
  }
}

/** Windows named pipes: the JDK has no server side for them, so this machine can't open one. */
class WindowsNamedPipeSshAgentIpcFactory : SshAgentIpcFactory {
  override fun exists(key: String): Boolean = false
  override fun generateKey(): String = "\\\\.\\pipe\\agent-${UUID.randomUUID().toString().take(8)}"
  override fun create(key: String): SshAgentIpc = throw UnsupportedOperationException("Named pipes can't be served here: $key")
}
