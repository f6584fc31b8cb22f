// Stand-in for the IDE's usage-statistics input event (host API, not fetched): only the members this project calls;
// it keeps the AWT event a statistics record is made for.
package com.intellij.internal.statistic.eventLog.events;

import java.awt.AWTEvent;

public final class FusInputEvent {
  private final AWTEvent inputEvent;

  private FusInputEvent(AWTEvent inputEvent) {
    this.inputEvent = inputEvent;
  }

  public static FusInputEvent from(AWTEvent event) {
    return event == null ? null : new FusInputEvent(event);
  }
}
