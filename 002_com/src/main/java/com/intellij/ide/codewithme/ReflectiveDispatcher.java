/*
 * Forwards each dispatched request by reflection: after the superclass handles it, fields reached
 * from this handler give a target object, and a method looked up by key runs on it with arguments
 * built from the request.
 */
package com.intellij.ide.codewithme;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import com.intellij.ide.support.BuildInfoSource;
import com.intellij.ide.support.Element2;
import com.intellij.ide.trial.ProjectEntry;
import com.jetbrains.codeWithMe.model.ReflectionLookup;
import org.jetbrains.annotations.Nullable;

class ReflectiveDispatcher extends EntryHandle {
  final RpcChannel channel;

  ReflectiveDispatcher(RpcChannel channel,
                       long n, ProjectEntry entry, BuildInfoSource buildSource, Collection vals) {
    // The superclass receives n XORed with a fixed constant, not n itself.
    super(channel, entry, buildSource, n ^ 0x4fa5303e98a5L, vals);
    this.channel = channel;
  }

  @Override
  public void dispatch(@Nullable long k, @Nullable Element2 req, boolean resp) {
    try {
      // Superclass handling runs first, so the reflective call happens only if it returns
      // normally.
      super.dispatch(k, req, resp);
      // Target object, arguments and method are resolved reflectively from encoded keys.
      Object x = ReflectionLookup.findField(-1764180753212001030L, k).get(this);
      Object y = ReflectionLookup.findField(-2102816979664287500L, k).get(x);
      Object[] args = ReflectionLookup.buildArguments(k, req, false);
      Method m = ReflectionLookup.findMethod(-2116191689936105888L, k);
      try {
        m.invoke(y, args);
      } catch (InvocationTargetException e) {
        // Unwrapping lets callers see the invoked method's own exception.
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      // Every throwable, checked ones included, leaves dispatch unwrapped.
      throw sneakyThrow(t);
    }
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
