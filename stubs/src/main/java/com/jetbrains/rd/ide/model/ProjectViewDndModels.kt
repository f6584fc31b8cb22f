// Stand-in for the RPC framework's generated drag-and-drop enums (com.jetbrains.rd.ide.model; the maker's, not
// fetched): how a drop acts, where it lands beside its target, and which drops a project-view node takes.
package com.jetbrains.rd.ide.model

enum class RdDndActionType { Copy, Move }

enum class RdDndOrderType { None }

enum class RdDndTargetType { Default }
