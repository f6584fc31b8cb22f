// Stand-in for the remote-development platform's buffer helpers (the maker's, not fetched): only the members this
// project calls.
package com.jetbrains.rd.platform.util

import java.nio.ByteBuffer

/** The bytes between the buffer's position and limit, copied; the buffer's position moves past them. */
fun ByteBuffer.copyRemaining(): ByteArray = ByteArray(remaining()).also { get(it) }
