/*
 * Holds the reactive state behind a port forwarding tab: three lists of forwarded ports (one for
 * each subtype) and a combined list rebuilt from them, plus flags for saving, selection, remote
 * mode, unsaved changes and input errors. Adding and removing a port picks the right list from the
 * port's runtime type. Each change to any of the three lists rebuilds allForwardedPorts in the
 * order reverse, direct, exposed. removeForwardedPortAt reads flat indices in that same order. A
 * companion object unpacks a fixed table of strings once and decodes each entry on first use,
 * caching the result.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedDirectPortUiData
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedExposedPortUiData
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedPortUiData
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedReversePortUiData

/**
 * Only the constructor parameters take part in the generated equals, hashCode and copy;
 * allListsForForwardedPorts is declared in the body, so it is left out of them.
 */
data class PortForwardingTabState(
    var isSaving: Boolean = false,
    val hasPorts: Property<Boolean> = Property(false),
    val selectedPort: Property<ForwardedPortUiData?> = Property(null),
    val reverseForwardPorts: ViewableList<ForwardedPortUiData> = ViewableList(),
    val directForwardPorts: ViewableList<ForwardedPortUiData> = ViewableList(),
    val exposedPorts: ViewableList<ForwardedPortUiData> = ViewableList(),
    // This list is kept up-to date by advising to the 3 above lists
    val allForwardedPorts: ViewableList<ForwardedPortUiData> = ViewableList(),
    val isRemote: Property<Boolean> = Property(false),
    val hasUnsavedChanges: OptProperty<Boolean> = OptProperty(false),
    var hasNoInputErrors: Property<Boolean> = Property(true),
) {
    // We keep the "allForwardedPorts" list up-to-date by merging all kinds of forwarded ports
    val allListsForForwardedPorts = listOf(reverseForwardPorts, directForwardPorts, exposedPorts)

    /**
     * The lifetime is Eternal, so these subscriptions are never removed; any change event on any
     * of the three lists triggers a full rebuild of the merged list.
     */
    init {
        allListsForForwardedPorts.forEach {
            it.advise(Lifetime.Eternal) { _ -> updateAllForwardedPortsList() }
        }
    }

    /**
     * The index is read across the lists in the order reverse, direct, exposed, the same order as
     * allForwardedPorts. With sizes 2, 3 and 1, index 4 skips the reverse list (4 - 2 = 2) and
     * removes element 2 of the direct list. An index of 6 or more passes every list and returns
     * null.
     */
    fun removeForwardedPortAt(index: Int): ForwardedPortUiData? {
        var targetListStartIndex = index

        for (list in allListsForForwardedPorts) {
            val listSize = list.count()

            if (targetListStartIndex < listSize) {
                return list.removeAt(targetListStartIndex)
            } else {
                targetListStartIndex -= listSize
            }
        }

        return null
    }

    /**
     * Adding to the chosen list fires its advise handler, so allForwardedPorts is rebuilt right
     * after each add.
     */
    fun addForwardedPort(portData: ForwardedPortUiData) {
        findTargetForwardedPortsList(portData).add(portData)
    }

    /**
     * Ports are added one at a time, so the merged list is rebuilt once for each element, not once
     * for the batch.
     */
    fun addForwardedPorts(portsData: List<ForwardedPortUiData>) {
        portsData.forEach {
            addForwardedPort(it)
        }
    }

    /**
     * Removes the first element equal to portData from the list for its kind; other lists are not
     * searched.
     */
    fun removeForwardedPort(portData: ForwardedPortUiData) {
        findTargetForwardedPortsList(portData).remove(portData)
    }

    /**
     * Any subtype other than the three handled ones throws, and the message ends with that
     * subtype's simple class name.
     */
    private fun findTargetForwardedPortsList(portUiData: ForwardedPortUiData): ViewableList<ForwardedPortUiData> {
        return when {
            portUiData is ForwardedReversePortUiData -> reverseForwardPorts
            portUiData is ForwardedExposedPortUiData -> exposedPorts
            portUiData is ForwardedDirectPortUiData -> directForwardPorts
            else -> throw IllegalStateException(
                decodeString(670160910 - 40128, -670160910 + 23996, 122617691466594L.toInt()) +
                    portUiData::class.java.simpleName
            )
        }
    }

    /**
     * Clears and refills the list on every change rather than applying the change, so the order
     * always stays reverse, direct, exposed.
     */
    private fun updateAllForwardedPortsList() {
        allForwardedPorts.clear()

        allForwardedPorts.addAll(reverseForwardPorts)
        allForwardedPorts.addAll(directForwardPorts)
        allForwardedPorts.addAll(exposedPorts)
    }

    private companion object {
        // Masks applied per character position while unpacking the stored strings
        private val packedCharMasks = intArrayOf(75, 70, 83, 108, 48, 18, 68)

        // Seed offsets selected by the first character of a stored string
        private val decodeSeeds = intArrayOf(
            50, 123, 31, 254, 38, 3, 51, 103, 82, 221, 180, 198, 46, 174, 47, 36,
            91, 159, 117, 138, 113, 26, 72, 57, 21, 79, 24, 55, 253, 67, 110, 231,
            226, 234, 206, 210, 200, 48, 147, 64, 108, 124, 142, 228, 39, 154, 84, 8,
            192, 73, 1, 248, 10, 112, 102, 148, 14, 125, 74, 143, 195, 161, 101, 76,
            182, 41, 12, 236, 42, 144, 107, 122, 99, 23, 158, 205, 249, 146, 157, 201,
            131, 225, 34, 229, 85, 183, 32, 150, 220, 151, 224, 135, 69, 251, 139, 114,
            170, 22, 199, 162, 189, 134, 227, 93, 173, 156, 230, 166, 241, 60, 152, 207,
            164, 75, 77, 211, 137, 130, 179, 133, 176, 126, 202, 163, 252, 83, 0, 136,
            98, 5, 80, 4, 6, 25, 59, 165, 181, 90, 235, 2, 128, 216, 246, 96,
            160, 16, 129, 28, 194, 239, 94, 65, 175, 18, 218, 118, 29, 89, 109, 238,
            54, 190, 97, 186, 105, 33, 217, 92, 185, 153, 145, 204, 223, 247, 233, 121,
            184, 232, 86, 172, 209, 45, 87, 222, 20, 245, 81, 168, 169, 140, 35, 9,
            68, 52, 40, 62, 237, 88, 255, 178, 149, 203, 193, 120, 106, 30, 15, 196,
            212, 250, 177, 37, 171, 11, 43, 44, 7, 115, 17, 70, 58, 167, 78, 243,
            155, 214, 187, 111, 104, 100, 242, 95, 66, 197, 244, 213, 19, 61, 208, 13,
            215, 119, 127, 240, 188, 141, 116, 191, 219, 49, 27, 53, 71, 63, 132, 56,
        )

        /**
         * Both arrays have 34 slots; decodedStrings starts empty and caches each entry on its
         * first decode.
         */
        private val encryptedStrings: Array<String?>
        private val decodedStrings: Array<String?>

        /**
         * Each packed string is split into chunks. The first chunk's length is given, and each
         * later chunk is preceded by one character holding its length. Every character is XORed
         * with key xor packedCharMasks[i % 7], where i is its position within the chunk.
         */
        init {
            val strings = arrayOfNulls<String>(34)
            var count = 0
            for ((packed, firstLength, key) in listOf(Triple("", 8, 88), Triple("", 19, 127))) {
                var length = firstLength
                var position = 0
                while (true) {
                    val chars = packed.substring(position, position + length).toCharArray()
                    for (i in chars.indices) {
                        chars[i] = (chars[i].code xor (key xor packedCharMasks[i % 7])).toChar()
                    }
                    strings[count++] = String(chars).intern()
                    position += length
                    if (position >= packed.length) {
                        break
                    }
                    // Each following chunk is prefixed by its length
                    length = packed[position].code
                    position++
                }
            }
            encryptedStrings = strings
            decodedStrings = arrayOfNulls(34)
        }

        /**
         * The slot is (index xor key xor 0x5021) masked to 16 bits. Two byte keys come from the
         * low and high bytes of salt xor key, each reduced by a seed chosen by the first character
         * and wrapped into 0..255 (for example 10 - 50 = -40 becomes 216). Even and odd positions
         * use separate keys. After each character is decoded, its key is rotated right by 3 bits
         * within a byte and XORed with that decoded character.
         */
        fun decodeString(index: Int, salt: Int, key: Int): String {
            val slot = (index xor key xor 0x5021) and 0xffff
            if (decodedStrings[slot] == null) {
                val chars = encryptedStrings[slot]!!.toCharArray()
                val seed = decodeSeeds[chars[0].code and 0xff]
                val mixed = salt xor key
                var evenKey = (mixed and 0xff) - seed
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((mixed and 0xffff) ushr 8) - seed
                if (oddKey < 0) {
                    oddKey += 256
                }
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor evenKey).toChar()
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                decodedStrings[slot] = String(chars).intern()
            }
            return decodedStrings[slot]!!
        }
    }
}
