/*
 * Declares a property model keyed by RemoteIO: put writes a value, lookup reads one, consumers
 * subscribe to one key or a pair, and mapValue and combineValues keep writeIO derived from one or
 * two read keys, each returning a detachable ModelSubscription.
 */
package com.intellij.ide.remote.proxy;

import com.intellij.ide.consent2.ActionHost;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

/** A session's property model: values by key, listeners, and properties derived from others. */
public interface Presenter {
  ActionHost getModel(long key);

  ModelSubscription subscribe(RemoteIO io, long key, Consumer consumer);

  ModelSubscription subscribe(long key, RemoteIO first, RemoteIO second, Consumer consumer);

  void put(RemoteIO io, long key, Object value);

  Object lookup(char high, int middle, RemoteIO io, short low);

  ModelSubscription mapValue(RemoteIO writeIO, RemoteIO readIO, Function function, long key);

  ModelSubscription combineValues(RemoteIO writeIO, RemoteIO leftIO, RemoteIO rightIO, BiFunction function, long key);
}
