// Stand-in for the RPC framework's pretty printer (com.jetbrains.rd.util.string; the maker's, not fetched).
package com.jetbrains.rd.util.string

fun Any?.printToString(): String = toString()
