// Stand-in for the RPC framework's generated file id (com.jetbrains.rd.ide.model; the maker's, not fetched).
package com.jetbrains.rd.ide.model

data class RdFileId(val id: Int)
