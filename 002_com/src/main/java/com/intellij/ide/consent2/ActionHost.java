package com.intellij.ide.consent2;

/** The host a session model belongs to (the models hand it back as their owner). */
public interface ActionHost {
  /** The host's position among the hosts; the hosts are enum constants, whose own {@code ordinal()} answers this. */
  default int ordinal() {
    return 0;
  }
}
