package com.jetbrains.rdserver.lux.adapter

import com.intellij.openapi.Disposable
import com.intellij.openapi.client.ClientAppSession
import java.awt.Window

/**
 * One host window as Lux (the remote renderer, which paints host windows on a client and is not part of this
 * project) shows it: the window, the client it is shown to, and its draw operations waiting to be flushed.
 */
interface LuxComponentAdapter {
  val id: Int
  val window: Window
  val session: ClientAppSession?
  val disposable: Disposable
  val isBound: Boolean

  fun drawOperationsCollected(): Int
  fun flush()
}
