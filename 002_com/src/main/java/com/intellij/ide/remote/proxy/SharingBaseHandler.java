/*
 * Keeps a screen's values in one map keyed by kind and runs every registered listener after each
 * write. The subscriptions consume, consumeWith, transform and combine all register a listener
 * through follow, which also runs it once straight away. transform and combine write derived
 * values back through setIfChanged, so chains of derived kinds settle instead of looping. The key
 * arguments these methods take do not select anything: every lookup goes by kind alone.
 */
package com.intellij.ide.remote.proxy;

import com.intellij.ide.consent.ConfigStore;
import com.intellij.ide.consent2.ActionHost;
import com.intellij.ide.consent2.SessionState;
import com.intellij.ide.remote.ClientSession;
import com.intellij.ide.remote.SessionFrame;
import com.intellij.openapi.util.Pair;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The base of a sharing session's screen model: a property model bound to the session (its rules are keyed by
 * {@link RemoteIO}), the session it belongs to, and the screen's values by kind (its error and info messages among
 * them), which listeners and derived values follow.
 */
public abstract class SharingBaseHandler extends RemoteBase implements InviteSession {
  protected final SessionFrame frame;
  protected final ClientSession clientSession;
  protected final SessionState sessionState;
  protected final ConfigStore config;
  protected final ActionHost actionHost;
  protected final long handlerKey;
  private final Map<FlagProvider, Object> values = new EnumMap<>(FlagProvider.class);
  private final List<Runnable> listeners = new ArrayList<>();

  protected SharingBaseHandler(SessionFrame frame, ClientSession clientSession, char keyHigh, int keyMiddle, short keyLow,
                               SessionState sessionState, ConfigStore config, ActionHost actionHost) {
    super(keyHigh, keyMiddle, keyLow, actionHost);
    this.frame = frame;
    this.clientSession = clientSession;
    this.sessionState = sessionState;
    this.config = config;
    this.actionHost = actionHost;
    // Packs the three key parts into one long: high in the top 16 bits, middle in the next 32, low
    // in the bottom 16. The shifts strip sign extension, so keyHigh 1, keyMiddle 2 and keyLow -1
    // give 0x0001_0000_0002_FFFF.
    this.handlerKey = (long) keyHigh << 48 | (long) keyMiddle << 32 >>> 16 | (long) keyLow << 48 >>> 48;
  }

  @Override
  public ActionHost invokeOutcome(long key) {
    return actionHost;
  }

  @Override
  public Object createHolder(char keyHigh, int keyMiddle, Object place, short keyLow) {
    return actionHost;
  }

  @Override
  public Object getValue(char keyHigh, int keyMiddle, FlagProvider kind, short keyLow) {
    return value(kind);
  }

  @Override
  public void setValue(FlagProvider kind, long key, Object value) {
    List<Runnable> toNotify;
    synchronized (this) {
      values.put(kind, value);
      // Listeners are copied under the lock and run after it is released. A listener may then set
      // values, subscribe or detach without touching the list being iterated. Every listener runs
      // on each write, whatever kind was written.
      toNotify = new ArrayList<>(listeners);
    }
    toNotify.forEach(Runnable::run);
  }

  @Override
  public void setFlagValue(FlagProvider kind, long key, ActionRequest value) {
    setValue(kind, key, value);
  }

  @Override
  public void updateMessages(long key, FlagProvider error, FlagProvider info, Consumer<Pair> consumer) {
    consumeWith(key, error, info, consumer);
  }

  @Override
  public ModelSubscription consume(FlagProvider kind, long key, Consumer action) {
    return follow(() -> action.accept(value(kind)));
  }

  @Override
  public ModelSubscription consumeWith(long key, FlagProvider first, FlagProvider second, Consumer action) {
    return follow(() -> action.accept(new Pair<>(value(first), value(second))));
  }

  @Override
  public ModelSubscription transform(FlagProvider target, FlagProvider source, Function function, long key) {
    // setIfChanged writes only on a real change. setValue reruns this listener, and that second
    // run finds the target already equal, so it stops.
    return follow(() -> setIfChanged(target, function.apply(value(source))));
  }

  @Override
  public ModelSubscription combine(FlagProvider first, FlagProvider second, FlagProvider target, BiFunction function, long key) {
    return follow(() -> setIfChanged(target, function.apply(value(first), value(second))));
  }

  /**
   * A kind never set and a kind set to null both read as null.
   */
  private synchronized Object value(FlagProvider kind) {
    return values.get(kind);
  }

  private void setIfChanged(FlagProvider kind, Object value) {
    if (!java.util.Objects.equals(value(kind), value)) {
      setValue(kind, handlerKey, value);
    }
  }

  // Runs the listener now and after every change, until its subscription is detached.
  private ModelSubscription follow(Runnable listener) {
    synchronized (this) {
      listeners.add(listener);
    }
    // Running the listener once at registration gives the subscriber the current value before any
    // change.
    listener.run();
    // Detaching removes this exact lambda. Values a derived listener wrote earlier stay in the
    // map.
    return () -> {
      synchronized (this) {
        listeners.remove(listener);
      }
    };
  }
}
