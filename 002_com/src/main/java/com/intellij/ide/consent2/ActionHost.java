package com.intellij.ide.consent2;

/** The host a session model belongs to (the models hand it back as their owner); the hosts are enum constants. */
public interface ActionHost {
  int ordinal();
}
