/*
 * Runs a simulated transfer of fileName in one direction, with each step inside a
 * background-progress task titled by a bundle message whose key decrypt produces. From client to
 * host, it makes a temp file of fileSize bytes, hands it to the transmission service, starts the
 * simulation API and awaits the copy, then deletes the local file whether or not the copy
 * succeeded. From host to client, the simulation starts first, and then any file received for the
 * request is awaited and deleted. The keys come from ENCRYPTED, which unpack fills when the object
 * initializes, and are decoded lazily into DECRYPTED.
 */
package com.jetbrains.thinclient.actions.internal

import com.intellij.openapi.project.Project
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import com.jetbrains.rd.platform.codeWithMe.demo.FileTransferSimulationApi
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.diagnostics.ThinClientFileTransmission
import kotlinx.coroutines.future.await
import java.io.File
import java.io.RandomAccessFile

internal object FileTransferLauncher {
    @JvmStatic
    suspend fun launchTransfer(
        front2Back: Boolean,
        project: Project,
        fileTransmissionService: ThinClientFileTransmission,
        request: FileTransmissionRequest,
        fileName: String,
        fileSize: Long
    ) {
        // Only its low 32 bits reach decrypt, through toInt, where they are xored with both the
        // selector and the seed.
        val key = 69011593752859L

        if (front2Back) {
            val file: File = withBackgroundProgress(
                project,
                PlatformFrontendSplitBundle.message(
                    decrypt(59243640 - 20899, 59243640 - 17514, key.toInt())
                ),
                cancellable = false
            ) {
                // setLength grows the empty temp file to fileSize bytes without writing them, and
                // use closes the handle before the file is sent.
                File.createTempFile("transfer", null).also { created ->
                    RandomAccessFile(created, "rw").use { it.setLength(fileSize) }
                }
            }
            // Catching Throwable also covers cancelling the wait below, so the temp file is
            // removed on cancellation too before the exception is rethrown.
            try {
                // The service copies the file into a temp file of its own and keeps that copy
                // under request, so deleting this file later does not change what the receiver
                // gets.
                val future = fileTransmissionService.sendFileAsync(file, request)
                FileTransferSimulationApi.getInstance().launchTransfer(true, fileName, fileSize)
                withBackgroundProgress(
                    project,
                    PlatformFrontendSplitBundle.message(
                        decrypt(59243640 - 20900, 59243640 + 238, key.toInt())
                    ),
                    cancellable = true
                ) {
                    // If the copy fails, await throws, and control moves to the catch block.
                    future.await()
                }
            } catch (e: Throwable) {
                // clean up the local file before rethrowing
                withBackgroundProgress(
                    project,
                    PlatformFrontendSplitBundle.message(
                        decrypt(59243640 - 20898, 59243640 - 17602, key.toInt())
                    ),
                    cancellable = false
                ) {
                    file.delete()
                }
                throw e
            }
            withBackgroundProgress(
                project,
                PlatformFrontendSplitBundle.message(
                    decrypt(59243640 - 20897, -59243640 - -7037, key.toInt())
                ),
                cancellable = false
            ) {
                file.delete()
            }
        } else {
            withBackgroundProgress(
                project,
                PlatformFrontendSplitBundle.message(
                    decrypt(59243640 - 20903, -59243640 - -5014, key.toInt())
                ),
                cancellable = false
            ) {
                FileTransferSimulationApi.getInstance().launchTransfer(false, fileName, fileSize)
            }
            // receiveFileAsync yields null when nothing was sent under this request, which is why
            // the result is nullable and checked below.
            val file: File? = withBackgroundProgress(
                project,
                PlatformFrontendSplitBundle.message(
                    decrypt(59243640 - 20904, 59243640 + 100, key.toInt())
                ),
                cancellable = true
            ) {
                fileTransmissionService.receiveFileAsync(request).await()
            }
            if (file != null) {
                withBackgroundProgress(
                    project,
                    PlatformFrontendSplitBundle.message(
                        decrypt(59243640 - 20898, 59243640 - 17602, key.toInt())
                    ),
                    cancellable = false
                ) {
                    file.delete()
                }
            }
        }
    }

    /**
     * The table is indexed by the low byte of an entry's first char, and decrypt subtracts the
     * value found there from both stream keys.
     */
    private val SUBSTITUTION = intArrayOf(
        174, 113, 27, 237, 180, 228, 241, 181, 30, 166, 208, 117, 203, 84, 170, 235,
        192, 83, 63, 182, 201, 210, 171, 116, 28, 7, 31, 37, 178, 111, 105, 148,
        38, 176, 127, 45, 215, 122, 47, 187, 68, 12, 23, 223, 6, 213, 3, 120,
        39, 72, 239, 109, 227, 107, 202, 115, 73, 5, 33, 89, 221, 58, 151, 34,
        251, 110, 82, 119, 98, 130, 224, 81, 219, 61, 114, 112, 249, 198, 207, 140,
        160, 231, 36, 229, 142, 188, 138, 155, 29, 125, 0, 55, 92, 183, 35, 62,
        230, 4, 200, 225, 240, 143, 60, 236, 186, 157, 137, 103, 129, 193, 196, 165,
        66, 104, 243, 168, 209, 78, 199, 175, 57, 86, 22, 48, 97, 234, 238, 179,
        123, 41, 40, 145, 147, 24, 135, 190, 25, 20, 197, 177, 164, 150, 90, 250,
        169, 32, 172, 226, 19, 255, 158, 56, 74, 185, 242, 87, 101, 146, 13, 191,
        14, 50, 94, 108, 136, 95, 69, 153, 214, 15, 144, 79, 253, 124, 2, 85,
        46, 204, 217, 77, 88, 189, 218, 54, 134, 70, 161, 43, 65, 67, 64, 195,
        247, 49, 194, 96, 9, 76, 121, 42, 246, 17, 159, 26, 51, 91, 75, 93,
        141, 44, 118, 205, 52, 154, 162, 232, 156, 206, 211, 254, 132, 222, 21, 245,
        233, 128, 212, 10, 126, 18, 244, 248, 106, 100, 184, 1, 139, 173, 163, 167,
        133, 149, 216, 59, 8, 102, 11, 152, 80, 16, 53, 99, 220, 71, 252, 131
    )

    /**
     * unpack cycles through these by char position: position j uses MASKS[j % 7], xored with the
     * blob's key.
     */
    private val MASKS = intArrayOf(40, 41, 36, 124, 87, 45, 58)

    /**
     * Kotlin initializes object properties in textual order, so unpack can read MASKS only because
     * MASKS is declared above.
     */
    private val ENCRYPTED: Array<String?> = unpack()

    /**
     * Each slot is filled on the first decrypt of its index, so each entry is decoded once and
     * later calls return the cached string.
     */
    private val DECRYPTED = arrayOfNulls<String>(7)

    // Splits the packed blobs into length-prefixed segments and strips the per-blob XOR layer
    private fun unpack(): Array<String?> {
        val result = arrayOfNulls<String>(7)
        var count = 0
        // Each triple holds a blob, the length of its first segment and its xor key; count keeps
        // running across both blobs, so the segments fill result in order.
        for ((blob, firstLength, blobKey) in listOf(Triple("", 32, 70), Triple("", 35, 95))) {
            var length = firstLength
            var pos = 0
            while (true) {
                val chars = blob.substring(pos, pos + length).toCharArray()
                for (j in chars.indices) {
                    chars[j] = (chars[j].code xor (blobKey xor MASKS[j % 7])).toChar()
                }
                result[count++] = String(chars).intern()
                pos += length
                if (pos >= blob.length) break
                // Each segment after the first is preceded by one char whose code is its length,
                // for example a char with code 12 followed by 12 chars.
                length = blob[pos].code
                pos++
            }
        }
        return result
    }

    // Lazily decodes one packed string; the selector and key pick the entry, the seed derives the stream keys
    private fun decrypt(selector: Int, seed: Int, key: Int): String {
        // The index must fall in 0 to 6 to address the seven-slot arrays.
        val index = (selector xor key xor 0x5bce) and 0xffff
        if (DECRYPTED[index] == null) {
            val chars = ENCRYPTED[index]!!.toCharArray()
            val shift = SUBSTITUTION[chars[0].code and 0xff]
            val mixed = seed xor key
            // A negative result is wrapped into 0..255: for example, a low byte of 5 with a shift
            // of 10 gives -5, which becomes 251.
            var evenKey = (mixed and 0xff) - shift
            if (evenKey < 0) {
                evenKey += 256
            }
            var oddKey = ((mixed and 0xffff) ushr 8) - shift
            if (oddKey < 0) {
                oddKey += 256
            }
            for (j in chars.indices) {
                if (j % 2 == 0) {
                    chars[j] = (chars[j].code xor evenKey).toChar()
                    // ((k ushr 3) or (k shl 5)) and 0xff rotates k right by 3 bits within a byte,
                    // so 1 becomes 32 before the xor; xoring in the decoded char makes each key
                    // depend on every earlier char of the same parity.
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
                } else {
                    chars[j] = (chars[j].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
                }
            }
            DECRYPTED[index] = String(chars).intern()
        }
        return DECRYPTED[index]!!
    }
}
