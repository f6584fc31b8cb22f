// Stand-in for the RPC framework's printing helpers (com.jetbrains.rd.util.string; the maker's, not fetched).
package com.jetbrains.rd.util.string

/** The value as text for logs. */
fun Any?.printToString(): String = toString()
