/*
 * Exposes a local SSH agent endpoint, a Unix domain socket or a Windows named pipe depending on
 * the OS, and answers its requests through a remote agent connection. A daemon thread opens the
 * endpoint, signals readiness through a deferred that start() awaits, then serves one accepted
 * client at a time. Each client message arrives as a length-prefixed frame and is dispatched by
 * its type byte. Each message gets exactly one length-prefixed reply. Identity listing and signing
 * go to sshRemoteAgentProxy, while extensions and unknown types are answered locally. Log and
 * error texts come from a string table that is decoded on first use and cached.
 */
package com.jetbrains.rdserver.sshAgentProxy

import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.util.SystemInfoRt
import com.jetbrains.codeWithMe.model.FailureSignRequestResult
import com.jetbrains.codeWithMe.model.RequestIdentitiesArg
import com.jetbrains.codeWithMe.model.SignRequestArg
import com.jetbrains.codeWithMe.model.SshKeyIdentity
import com.jetbrains.codeWithMe.model.SuccessSignRequestResult
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SSH_AGENT_COMMAND.SSH_AGENTC_EXTENSION
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SSH_AGENT_COMMAND.SSH_AGENTC_REQUEST_IDENTITIES
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SSH_AGENT_COMMAND.SSH_AGENTC_SIGN_REQUEST
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SSH_AGENT_COMMAND.SSH_AGENT_FAILURE
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SSH_AGENT_COMMAND.SSH_AGENT_IDENTITIES_ANSWER
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SSH_AGENT_COMMAND.SSH_AGENT_SIGN_RESPONSE
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SshAgentConnection
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import kotlinx.coroutines.CompletableDeferred
import org.jetbrains.annotations.TestOnly
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.IOException
import java.nio.channels.ClosedChannelException
import kotlin.concurrent.thread

/**
 * Bridges agent clients on this machine to sshRemoteAgentProxy for as long as lifetime is alive.
 * ipcKeyToReuse is used as the endpoint key only when no endpoint already exists under it.
 */
class SshAgentForwarder(
    val lifetime: Lifetime,
    private val sshRemoteAgentProxy: SshAgentConnection,
    private val ipcKeyToReuse: String?
) {

    /**
     * State shared by every instance: the platform IPC factory and the decoded string table.
     */
    companion object {
        // Per-position mask applied to every chunk of the packed string table
        private val CHUNK_MASK = intArrayOf(2, 122, 8, 68, 29, 33, 102)

        // Seed lookup indexed by the low byte of the first encoded character
        private val DECRYPT_SEEDS = intArrayOf(
            49, 1, 114, 169, 85, 57, 19, 94, 81, 242,
            129, 148, 254, 119, 199, 190, 232, 234, 197, 54,
            201, 16, 10, 146, 183, 38, 100, 241, 235, 4,
            151, 52, 76, 86, 212, 17, 178, 62, 138, 194,
            145, 233, 58, 244, 74, 8, 230, 53, 73, 223,
            45, 43, 128, 9, 125, 186, 137, 132, 65, 25,
            149, 2, 133, 64, 56, 98, 227, 121, 99, 24,
            171, 7, 116, 236, 224, 28, 153, 202, 103, 214,
            71, 180, 12, 44, 37, 172, 216, 33, 32, 91,
            97, 213, 34, 26, 175, 59, 198, 143, 243, 156,
            219, 135, 66, 106, 5, 206, 168, 160, 249, 78,
            110, 164, 87, 40, 179, 188, 204, 20, 251, 217,
            102, 124, 11, 39, 196, 104, 13, 220, 130, 60,
            218, 42, 51, 185, 95, 208, 108, 69, 181, 187,
            134, 101, 96, 21, 200, 29, 90, 245, 77, 117,
            107, 47, 83, 203, 170, 93, 247, 147, 195, 159,
            237, 111, 150, 173, 240, 248, 0, 88, 246, 142,
            193, 231, 126, 139, 229, 23, 152, 35, 63, 122,
            215, 209, 31, 123, 6, 14, 127, 165, 92, 177,
            115, 46, 48, 226, 30, 162, 144, 192, 72, 250,
            225, 50, 176, 154, 18, 41, 184, 182, 207, 84,
            120, 36, 89, 79, 131, 112, 118, 15, 221, 167,
            253, 228, 166, 161, 70, 163, 75, 222, 158, 141,
            155, 157, 61, 238, 189, 136, 27, 255, 211, 80,
            174, 105, 68, 205, 3, 140, 210, 82, 55, 252,
            67, 191, 113, 22, 239, 109
        )

        /**
         * Declared before ipcFactory because companion initializers run in textual order. The else
         * branch of ipcFactory calls decryptString, which needs this table and the cache below to
         * be set already.
         */
        private val encryptedStrings: Array<String?> = unpackStrings()

        /**
         * Cache with one slot per table entry, so any index produced in decryptString must fall in
         * 0..33.
         */
        private val decryptedStrings = arrayOfNulls<String>(34)

        private val logger = logger<SshAgentForwarder>()

        /**
         * Chosen once per JVM. On an OS that is neither Unix nor Windows, error() throws during
         * companion initialization, so any use of the class fails.
         */
        val ipcFactory: SshAgentIpcFactory = when {
            SystemInfoRt.isUnix ->
                UnixDomainSocketAgentIpcFactory()
            SystemInfoRt.isWindows ->
                WindowsNamedPipeSshAgentIpcFactory()
            else ->
                error(decryptString(614062950 - (-28698).toChar().code, -614062950 - -(-32061).toChar().code, 82201993116563L))
        }

        // Splits the packed literals into length-prefixed chunks and unmasks each of them
        private fun unpackStrings(): Array<String?> {
            val strings = arrayOfNulls<String>(34)
            var count = 0
            var packed = ""
            var packedLength = packed.length
            // The first chunk of each pass has a fixed length. Every later chunk length is taken
            // from the character that sits just before that chunk.
            var chunkLength = 8
            var salt = 35
            var secondPart = false
            var position = -1
            while (true) {
                // Steps over the length character. On the first iteration this only moves from -1
                // to 0.
                position++
                val chars = packed.substring(position, position + chunkLength).toCharArray()
                for (j in chars.indices) {
                    // Each character is XORed with the pass salt and a mask entry. The mask index
                    // restarts at 0 for every chunk and cycles through its 7 values.
                    chars[j] = (chars[j].code xor (salt xor CHUNK_MASK[j % 7])).toChar()
                }
                // Every chunk from both passes takes the next slot, so the two passes together may
                // yield at most 34 chunks.
                strings[count++] = String(chars).intern()
                position += chunkLength
                // When data remains, the character at position gives the next chunk's length, and
                // the next position++ skips over it.
                if (position < packedLength) {
                    chunkLength = packed[position].code
                    continue
                }
                // There are exactly two passes, each with its own salt and first chunk length. The
                // loop ends when the second pass runs out.
                if (secondPart) {
                    break
                }
                packed = ""
                packedLength = packed.length
                chunkLength = 16
                salt = 102
                position = -1
                secondPart = true
            }
            return strings
        }

        // Decodes one entry of the string table once and caches the result
        private fun decryptString(id: Int, salt: Int, key: Long): String {
            val keyBits = key.toInt()
            // Only the low 32 bits of key take part. The index is masked to 16 bits and must then
            // land inside the 34-entry table.
            val index = (id xor keyBits xor 0x3032) and 0xffff
            if (decryptedStrings[index] == null) {
                val chars = encryptedStrings[index]!!.toCharArray()
                // The seed is picked by the low byte of the entry's first encoded character.
                val seed = DECRYPT_SEEDS[chars[0].code and 0xff]
                val mixed = salt xor keyBits
                // Two running key bytes are derived from the low and second bytes of salt XOR key,
                // each reduced by the seed. For example, a low byte of 10 with seed 49 gives -39,
                // which the wrap below turns into 217.
                var evenKey = (mixed and 0xff) - seed
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((mixed and 0xffff) ushr 8) - seed
                if (oddKey < 0) {
                    oddKey += 256
                }
                for (i in chars.indices) {
                    // Even and odd character positions use separate running keys, so each half of
                    // the string is decoded independently.
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor evenKey).toChar()
                        // The key is rotated right by 3 bits within one byte, then XORed with the
                        // character just decoded. Each later even character therefore depends on
                        // all earlier ones.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                    }
                    else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                // Only the first call for an index does the work. Later calls return the cached
                // string.
                decryptedStrings[index] = String(chars).intern()
            }
            return decryptedStrings[index]!!
        }
    }

    private val forwardingThread: Thread

    init {
        // Ending the lifetime closes the IPC endpoint. Any failure is logged rather than thrown
        // into the termination callback.
        lifetime.onTermination {
            runCatching {
                close()
            }.getOrLogException(logger)
        }

        // Created unstarted so that start() decides when forwarding begins. Because it is a daemon
        // thread, it does not keep the JVM alive, and anything thrown by startForwarding is logged
        // here.
        forwardingThread = thread(start = false, name = decryptString(-1320923460 - -(-5713).toChar().code, 1320923460 - (-113).toChar().code, 11801249253467L), isDaemon = true) {
            try {
                startForwarding()
            }
            catch (th: Throwable) {
                logger.error(decryptString(-1308078600 - -12842, 1308078600 - 17093, 95939671404559L), th)
            }
        }
    }

    /**
     * Computed on first access to agentIpc, which happens in startForwarding, close() or the test
     * getter. A reuse key that already has an endpoint is replaced by a freshly generated key.
     */
    val ipcKey by lazy {
        val key = ipcKeyToReuse
        if (key != null && !ipcFactory.exists(key)) {
            return@lazy key
        }
        ipcFactory.generateKey()
    }

    /**
     * Lazy, so calling close() before start() still creates the IPC object in order to close it.
     */
    private val agentIpc by lazy {
        ipcFactory.create(ipcKey)
    }

    /**
     * Completed only after open() succeeds and cancelled in the finally block. As a result,
     * start() either returns once the endpoint is listening or ends with a cancellation if opening
     * failed.
     */
    private val agentStarted: CompletableDeferred<Unit> = CompletableDeferred()

    /**
     * Lets tests reach the IPC object; it triggers the same lazy creation.
     */
    @get:TestOnly
    @Suppress("unused")
    val sshAgentIpc: SshAgentIpc
        get() = agentIpc


    private fun startForwarding() {
        // A single key is shared by every string lookup in this method.
        val stringKey = 16075018358657L
        try {
            // open() precedes complete(), so callers of start() never see readiness before the
            // endpoint exists.
            agentIpc.open()
            agentStarted.complete(Unit)
            logger.info(decryptString(-1044234690 - -16754, -1044234690 - 15301, stringKey))
            // Listen for incoming connections
            while (lifetime.isAlive && agentIpc.isOpen()) {
                try {
                    // use closes the client's streams after each session, before the next accept.
                    agentIpc.accept().use { remoteAgentIPCStreams ->
                        logger.info(decryptString(-1044234690 - -16761, 1044234690 - 8481, stringKey))
                        // ClosedChannelException is rethrown so the outer catch stops the accept
                        // loop. Any other failure ends only this client, and the loop waits for
                        // the next one.
                        try {
                            processAcceptedIPC(remoteAgentIPCStreams)
                        }
                        catch (e: ClosedChannelException) {
                            throw e
                        }
                        catch (th: Throwable) {
                            // Better catch it and wait for another incoming connection.
                            logger.error(decryptString(-1044234690 - -16760, 1044234690 - 14648, stringKey), th)
                        }
                    }
                }
                catch (e: ClosedChannelException) {
                    // Logs the endpoint key and the exception message, then leaves the loop.
                    logger.info(decryptString(-1044234690 - -16759, -1044234690 - 5509, stringKey) + agentIpc.key + decryptString(-1044234690 - -16758, -1044234690 - -11094, stringKey) + e.message)
                    break
                }
                continue
            }
        }
        catch (th: IOException) {
            logger.error(decryptString(-1044234690 - -16762, -1044234690 - 9505, stringKey), th)
        }
        catch (th: Throwable) {
            logger.error(decryptString(-1044234690 - -16766, 1044234690 - 10308, stringKey), th)
        }
        finally {
            // The cancel, close and cleanup steps each run in that order under their own guard, so
            // a failure in one does not skip the later ones.
            agentStarted.cancel() // no-op once opened; else start() ends instead of waiting forever
            try {
                agentIpc.close()
            }
            catch (ioe: IOException) {
                logger.error(decryptString(-1044234690 - -16769, -1044234690 - -6139, stringKey), ioe)
            }
            logger.trace(decryptString(-1044234690 - -16768, 1044234690 + 15025, stringKey) + agentIpc.key)
            try {
                // cleanup runs after close and after the key is traced. Its failure is only a
                // warning.
                agentIpc.cleanup()
            }
            catch (th: Throwable) {
                logger.warn(decryptString(-1044234690 - -16767, -1044234690 - 7113, stringKey) + th.message)
            }
        }
    }

    private fun processAcceptedIPC(remoteAgentIPCStreams: SshAgentIpc.Streams) {
        // A single key is shared by every string lookup in this method.
        val stringKey = 3548740885374L
        // Communicate with the requester process

        DataInputStream(remoteAgentIPCStreams.inputStream).use { ipcInputStream ->
            DataOutputStream(remoteAgentIPCStreams.outputStream).use { ipcOutStream ->
                while (true) {
                    try {
                        // Each frame starts with a 4-byte big-endian length followed by that many
                        // body bytes.
                        val messageLength = ipcInputStream.readInt()

                        if (logger.isTraceEnabled) {
                            logger.trace(decryptString(1097842320 + (-4916).toChar().code, 1097973390 - (-14607).toChar().code, stringKey) + messageLength)
                        }
                        // A negative length makes readNBytes throw IllegalArgumentException, which
                        // is handled by the Throwable branch below and ends the session. A body
                        // cut short by stream end later surfaces as EOFException.
                        val incomingMessageBytes = ipcInputStream.readNBytes(messageLength)

                        // Each body is parsed from its own buffer, so a handler cannot read past
                        // the frame it was given.
                        DataInputStream(ByteArrayInputStream(incomingMessageBytes)).use { incomingMessageStream ->
                            processIncomingMessage(incomingMessageStream, ipcOutStream)
                        }
                    }
                    catch (e: EOFException) {
                        // That's an expected exception when the client process has exited
                        logger.info(decryptString(1097842320 + (-4915).toChar().code, 1097842320 + (-745).toChar().code, stringKey))
                        // Ends only this client. The enclosing use blocks then close both streams.
                        break
                    }
                    catch (e: ClosedChannelException) {
                        // That's an expected exception when the client process has exited
                        logger.info(decryptString(1097842320 + (-4914).toChar().code, -1097842320 + -(-4648).toChar().code, stringKey))
                        // Propagated so that startForwarding stops accepting.
                        throw e
                    }
                    catch (th: Throwable) {
                        // Any other failure, including one thrown by the remote sign call, is
                        // logged and ends this client session.
                        logger.error(decryptString(1097842320 + (-4913).toChar().code, -1097842320 + -(-14249).toChar().code, stringKey), th)
                        break
                    }
                }
            }
        }
    }

    private fun processIncomingMessage(incomingMessageStream: DataInputStream, dataOutputStream: DataOutputStream) {
        // A single key is shared by every string lookup in this method.
        val stringKey = 79636246974785L
        // The first body byte is the message type, and the rest of the body depends on that type.
        val messageType = incomingMessageStream.readByte()

        // Build the response in a separate buffer and write it to the outgoing stream at once.
        val resultOutByteStream = ByteArrayOutputStream()
        // Buffering lets the reply's length prefix be known before anything is written.
        val resultOut = DataOutputStream(resultOutByteStream)

        when (messageType) {
            SSH_AGENTC_REQUEST_IDENTITIES.value -> {
                logger.trace { decryptString(-1036632630 - -9115, -1036632630 - 9820, stringKey) }
                // If the remote request fails, the result is an empty list, and the reply becomes
                // a valid answer with a count of 0.
                val identities = try {
                    sshRemoteAgentProxy.requestIdentities(
                        RequestIdentitiesArg(
                            agentIpc.requesterProcessInfo
                        )
                    )
                }
                catch (th: Throwable) {
                    logger.warn(decryptString(-1036632630 - -9114, -1036632630 - -6116, stringKey), th)
                    listOf<SshKeyIdentity>()
                }

                logger.trace { decryptString(-1036632630 - -9121, 1036632630 + 15656, stringKey) }
                // The reply is the type byte, an identity count, then a length-prefixed key blob
                // and comment for each identity. For example, one identity with a 51-byte blob and
                // a 10-byte comment gives a body of 1+4+4+51+4+10 = 74 bytes.
                resultOut.writeByte(SSH_AGENT_IDENTITIES_ANSWER.value.toInt())
                resultOut.writeInt(
                    identities.size
                )

                identities.forEach {
                    val keyBlob = it.component1()
                    val comment = it.component2()
                    resultOut.writeInt(keyBlob.size)
                    resultOut.write(keyBlob)
                    resultOut.writeInt(comment.size)
                    resultOut.write(comment)
                }
            }

            SSH_AGENTC_EXTENSION.value -> {
                logger.trace { decryptString(-1036632630 - -9117, -1036632630 - 2590, stringKey) }
                // The extension name is read as a 2-byte-length modified UTF-8 string and used
                // only for logging.
                val extension = incomingMessageStream.readUTF()
                logger.trace { decryptString(-1036632630 - -9116, 1036632630 + 1328, stringKey) + extension }
                resultOut.writeByte(SSH_AGENT_FAILURE.value.toInt())
                // Extensions are answered with a failure response.
            }

            SSH_AGENTC_SIGN_REQUEST.value -> {
                logger.trace { decryptString(-1036632630 - -9120, 1036632630 + 10614, stringKey) }
                // The fields are read in order: the length-prefixed key blob, the length-prefixed
                // data to sign, then the flags, which are passed on as unsigned.
                val keyBlobLen = incomingMessageStream.readInt()
                val keyBlob = incomingMessageStream.readNBytes(keyBlobLen)
                val dataLen = incomingMessageStream.readInt()
                val data = incomingMessageStream.readNBytes(dataLen)
                val flags = incomingMessageStream.readInt()

                // This call is not wrapped in a try here, so its exceptions reach
                // processAcceptedIPC.
                val remoteResult = sshRemoteAgentProxy.sign(
                    SignRequestArg(
                        keyBlob,
                        data,
                        flags.toUInt(),
                        agentIpc.requesterProcessInfo
                    )
                )

                logger.trace { decryptString(-1036632630 - -9119, -1036632630 - 14294, stringKey) }

                // A success writes the type byte and the length-prefixed signature, and a failure
                // writes only the failure byte. Any other result type leaves the body empty.
                when (remoteResult) {
                    is SuccessSignRequestResult -> {
                        logger.trace { decryptString(-1036632630 - -9118, -1036632630 - 2599, stringKey) }
                        resultOut.writeByte(SSH_AGENT_SIGN_RESPONSE.value.toInt())
                        resultOut.writeInt(remoteResult.signature.size)
                        resultOut.write(remoteResult.signature)
                    }

                    is FailureSignRequestResult -> {
                        logger.trace { decryptString(-1036632630 - -9125, 1036632630 + 921, stringKey) }
                        resultOut.writeByte(SSH_AGENT_FAILURE.value.toInt())
                    }
                }
            }

            else -> {
                // Unknown types write nothing, so the client receives a frame whose length is 0.
                if (logger.isTraceEnabled) {
                    logger.trace(decryptString(-1036632630 - -9124, 1036632630 - 11141, stringKey) + messageType)
                }
            }
        }

        // Write resulting bytes into the original stream
        val resultOutBytes = resultOutByteStream.toByteArray()
        // The length and the body are written together, so each request gets exactly one frame.
        dataOutputStream.writeInt(resultOutBytes.size)
        dataOutputStream.write(resultOutBytes)
    }

    /**
     * Suspends until the endpoint is open, or throws if opening failed and the deferred was
     * cancelled.
     */
    suspend fun start() {
        // Calling start() while the thread runs throws here. Calling it again after the thread has
        // finished makes Thread.start throw IllegalThreadStateException.
        if (!forwardingThread.isAlive) {
            forwardingThread.start()
        } else {
            throw IllegalArgumentException(decryptString(507371970 + 1930, -507371970 - -17261, 83288513173856L))
        }
        agentStarted.await()
    }

    /**
     * Blocks until the forwarding thread ends or the timeout passes. A timeout of 0 waits
     * indefinitely.
     */
    fun waitFor(timeoutMs: Long) {
        forwardingThread.join(timeoutMs)
    }
    /**
     * Stays true while the forwarding thread runs, including while it is blocked in accept.
     */
    val isAlive
        get() = forwardingThread.isAlive


    /**
     * Closes only the IPC endpoint. The forwarding thread's finally block closes it again and runs
     * cleanup.
     */
    @Throws(IOException::class)
    fun close() {
        agentIpc.close()
    }
}
