// Stand-in for the RPC framework's generated icon model (com.jetbrains.rd.ide.model; the maker's, not fetched).
package com.jetbrains.rd.ide.model

data class IconModel(val id: String, val width: Int, val height: Int)
