// Stand-in for the IDE's Disposer (host API, not fetched): a parent/child tree of disposables.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;
import java.util.*;

public final class Disposer {
  private static final Map<Disposable, List<Disposable>> children = new IdentityHashMap<>();
  private static final Set<Disposable> disposed = Collections.newSetFromMap(new IdentityHashMap<>());

  private Disposer() {}

  /** A new disposable each time (a lambda without captures would be one shared instance). */
  public static Disposable newDisposable() {
    return new Disposable() {
      @Override
      public void dispose() {}
    };
  }

  public static synchronized void register(Disposable parent, Disposable child) {
    if (disposed.contains(parent)) {
      dispose(child);
      return;
    }
    children.computeIfAbsent(parent, k -> new ArrayList<>()).add(child);
  }

  public static synchronized boolean isDisposed(Disposable disposable) {
    return disposed.contains(disposable);
  }

  public static void dispose(Disposable disposable) {
    List<Disposable> kids;
    synchronized (Disposer.class) {
      if (!disposed.add(disposable)) return;
      kids = children.remove(disposable);
    }
    if (kids != null) {
      for (int i = kids.size() - 1; i >= 0; i--) dispose(kids.get(i));
    }
    disposable.dispose();
  }
}
