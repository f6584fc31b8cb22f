// Stand-in for the IDE's trace-data consent manager (host API, not fetched): the IDE may ask for the trace-data
// consent under a non-commercial licence only; the stand-in host holds no licence, so it may not.
package com.intellij.ide.gdpr.trace;

public final class TraceConsentManager {
  private static final TraceConsentManager INSTANCE = new TraceConsentManager();

  public static TraceConsentManager getInstance() {
    return INSTANCE;
  }

  public boolean canCollectTraceConsent() {
    return false;
  }
}
