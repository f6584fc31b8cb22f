// Stand-in for the remote-development platform's project lifetime (host API, not fetched): a lifetime that ends
// when the project is disposed.
package com.jetbrains.rd.platform.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.WeakHashMap

private val projectLifetimes = WeakHashMap<Project, Lifetime>()

val Project.lifetime: Lifetime
  get() = synchronized(projectLifetimes) {
    projectLifetimes.getOrPut(this) {
      Lifetime.Eternal.createNested().also { definition -> Disposer.register(this, Disposable { definition.terminate() }) }
    }
  }
