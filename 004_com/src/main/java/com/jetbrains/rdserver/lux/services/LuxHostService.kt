package com.jetbrains.rdserver.lux.services

import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import java.util.concurrent.ConcurrentHashMap

/** The host windows Lux shows to clients, by adapter id; the renderer adds and removes them. */
class LuxHostService private constructor() {
  val adapters: MutableMap<Int, LuxComponentAdapter> = ConcurrentHashMap()

  fun getAdapter(id: Int): LuxComponentAdapter? = adapters[id]

  companion object {
    private val instance = LuxHostService()
    fun getInstance(): LuxHostService = instance
  }
}
