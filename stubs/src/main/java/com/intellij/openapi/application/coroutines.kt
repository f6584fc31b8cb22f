// Stand-in for the IDE's UI-thread coroutine context and modality (host API, not fetched): EDT runs on the AWT
// event queue.
package com.intellij.openapi.application

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import java.awt.EventQueue
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

private object EdtDispatcher : CoroutineDispatcher() {
  override fun isDispatchNeeded(context: CoroutineContext): Boolean = !EventQueue.isDispatchThread()
  override fun dispatch(context: CoroutineContext, block: Runnable) = EventQueue.invokeLater(block)
}

@Suppress("UnusedReceiverParameter")
val Dispatchers.EDT: CoroutineContext get() = EdtDispatcher

class ModalityState private constructor(private val name: String) {
  override fun toString() = name

  companion object {
    private val ANY = ModalityState("ANY")
    private val NON_MODAL = ModalityState("NON_MODAL")
    @JvmStatic fun any(): ModalityState = ANY
    @JvmStatic fun nonModal(): ModalityState = NON_MODAL
    @JvmStatic fun defaultModalityState(): ModalityState = NON_MODAL
    private val MODAL = ModalityState("MODAL")

    /** Modal while a modal dialog of this process is showing, else non-modal. */
    @JvmStatic fun current(): ModalityState =
      if (java.awt.Window.getWindows().any { it is java.awt.Dialog && it.isModal && it.isShowing }) MODAL else NON_MODAL
  }

  /** Whether work requested for [requested] may run now: always when nothing modal shows, else only work for any modality or this one. */
  fun accepts(requested: ModalityState): Boolean = this === NON_MODAL || requested === ANY || requested === this
}

private class ModalityElement(val state: ModalityState) : AbstractCoroutineContextElement(Key) {
  companion object Key : CoroutineContext.Key<ModalityElement>
}

fun ModalityState.asContextElement(): CoroutineContext = ModalityElement(this)

/** Runs [runnable] on the UI thread: at once when already there, else later. */
fun runInEdt(modalityState: ModalityState? = null, runnable: () -> Unit) {
  if (EventQueue.isDispatchThread()) runnable() else EventQueue.invokeLater(runnable)
}
