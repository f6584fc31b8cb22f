package com.intellij.ide.remote.proxy;

import com.intellij.openapi.util.Pair;
import java.util.function.Consumer;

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
}
