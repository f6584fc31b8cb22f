package com.intellij.ide.remote.proxy;

import com.intellij.ide.consent2.ActionHost;
import com.intellij.openapi.util.Pair;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

/** A screen model as its banner panel sees it: it reports its error and info messages and takes banner actions. */
public interface Listener {
  /** The place a banner action is invoked from. */
  String BANNER_ACTION = "banner";

  /** Tells {@code consumer} the (error, info) messages now and whenever they change. */
  void updateMessages(long key, FlagProvider error, FlagProvider info, Consumer<Pair> consumer);

  /** What a banner action is performed with, for the place it was invoked from. */
  Object createHolder(char keyHigh, int keyMiddle, Object place, short keyLow);

  /** Sets (or, with null, clears) the message of the given kind. */
  void setFlagValue(FlagProvider kind, long key, ActionRequest value);

  /** The host the model belongs to. */
  ActionHost invokeOutcome(long key);

  /** Sets the model's value of the given kind. */
  void setValue(FlagProvider kind, long key, Object value);

  /** The model's value of the given kind. */
  Object getValue(char keyHigh, int keyMiddle, FlagProvider kind, short keyLow);

  /** Keeps {@code target} set to {@code function} of {@code source}'s value. */
  ModelSubscription transform(FlagProvider target, FlagProvider source, Function function, long key);

  /** Keeps {@code target} set to {@code function} of the values of {@code first} and {@code second}. */
  ModelSubscription combine(FlagProvider first, FlagProvider second, FlagProvider target, BiFunction function, long key);

  /** Gives {@code action} the value of {@code kind} now and whenever it changes. */
  ModelSubscription consume(FlagProvider kind, long key, Consumer action);

  /** Gives {@code action} the values of {@code first} and {@code second} now and whenever either changes. */
  ModelSubscription consumeWith(long key, FlagProvider first, FlagProvider second, Consumer action);
}
