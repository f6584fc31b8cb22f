// Stand-in for the remote-development platform's lifetimed service base (host API, not fetched): a service whose
// lifetime ends when it is disposed.
package com.jetbrains.rd.platform.util.idea

import com.intellij.openapi.Disposable
import com.jetbrains.rd.util.lifetime.Lifetime

abstract class LifetimedService : Disposable {
  private val lifetimeDefinition = Lifetime.Eternal.createNested()
  protected val serviceLifetime: Lifetime get() = lifetimeDefinition

  override fun dispose() = lifetimeDefinition.terminate()
}
