package com.jetbrains.thinclient.sshAgentProxy

import com.intellij.openapi.util.SystemInfoRt
import com.jcraft.jsch.agentproxy.AgentProxy
import com.jcraft.jsch.agentproxy.AgentProxyException
import com.jcraft.jsch.agentproxy.Buffer
import com.jcraft.jsch.agentproxy.Connector
import java.io.File
import java.net.UnixDomainSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit

/** How `ssh-add` asks for a key's passphrase: the environment it runs with. */
class AskPassSupport(val environment: Map<String, String>)

/**
 * An ssh agent of the client's own, holding only the key file the user chose: `ssh-agent` (msys' on Windows) on a
 * socket in a temp folder, keys added with `ssh-add`; queries go to it over the socket.
 */
class IsolatedSshAgentConnector private constructor(
  private val askPass: AskPassSupport,
  private val binariesDirectory: () -> File,
) : Connector {
  private var agent: Process? = null
  private var socket: Path? = null

  override fun getName(): String = "isolated-ssh-agent"

  override fun isAvailable(): Boolean = runCatching { startedSocket() }.isSuccess

  override fun query(buffer: Buffer) {
    SocketChannel.open(UnixDomainSocketAddress.of(startedSocket())).use { channel ->
      channel.write(ByteBuffer.wrap(buffer.buffer, 0, buffer.length))
      buffer.rewind()
      buffer.reset()
      readFully(channel, buffer.buffer, 4)
      val length = buffer.int
      buffer.rewind()
      buffer.checkFreeSize(length)
      readFully(channel, buffer.buffer, length)
    }
  }

  fun clearKeys() {
    if (agent != null) AgentProxy(this).removeAllIdentities()
  }

  fun addSshKey(key: File) {
    val process = ProcessBuilder(binary("ssh-add"), key.absolutePath).redirectErrorStream(true).apply {
      environment()["SSH_AUTH_SOCK"] = startedSocket().toString()
      environment().putAll(askPass.environment)
    }.start()
    val output = process.inputStream.bufferedReader().readText()
    if (process.waitFor() != 0) throw AgentProxyException("ssh-add failed: $output")
  }

  @Synchronized
  private fun startedSocket(): Path {
    socket?.takeIf { agent?.isAlive == true }?.let { return it }
    val path = Files.createTempDirectory("ssh-agent").resolve("agent.sock")
    val process = ProcessBuilder(binary("ssh-agent"), "-D", "-a", path.toString()).redirectErrorStream(true).start()
    val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5)
    while (!Files.exists(path)) {
      if (!process.isAlive || System.nanoTime() > deadline) {
        process.destroy()
        throw AgentProxyException("ssh-agent did not start")
      }
      Thread.sleep(20)
    }
    Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
    agent = process
    socket = path
    return path
  }

  private fun binary(name: String): String =
    if (SystemInfoRt.isWindows) File(binariesDirectory(), "$name.exe").path else name

  private fun readFully(channel: SocketChannel, target: ByteArray, length: Int) {
    val view = ByteBuffer.wrap(target, 0, length)
    while (view.hasRemaining()) {
      if (channel.read(view) < 0) throw AgentProxyException("ssh-agent closed the connection")
    }
  }

  companion object {
    /** `ssh-add` may not ask: a key with a passphrase is refused rather than asked for on a terminal. */
    fun createIdeaAskPassSupport(): AskPassSupport = AskPassSupport(mapOf("SSH_ASKPASS_REQUIRE" to "never"))

    fun createConnector(askPass: AskPassSupport, binariesDirectory: () -> File): IsolatedSshAgentConnector =
      IsolatedSshAgentConnector(askPass, binariesDirectory)
  }
}

/** Finds the msys ssh binaries (ssh-agent, ssh-add) on Windows: Git for Windows' `usr/bin`. */
object MsysSshAgentBinariesLocator {
  fun getMsysSshAgentDirectory(): Path {
    val onPath = System.getenv("PATH").orEmpty().split(File.pathSeparator).map { Path.of(it) }
      .firstOrNull { Files.exists(it.resolve("ssh-agent.exe")) }
    return onPath ?: Path.of(System.getenv("ProgramFiles") ?: "C:\\Program Files", "Git", "usr", "bin")
  }
}
