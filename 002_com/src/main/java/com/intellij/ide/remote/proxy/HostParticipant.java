package com.intellij.ide.remote.proxy;

/** A host whose trial runs: the days left. */
public final class HostParticipant extends ValueMatcher {
  private final int daysLeft;

  public HostParticipant(int daysLeft) {
    this.daysLeft = daysLeft;
  }
}
