// Stand-in for the IDE's local consent options (host API, not fetched): the consents kept on this machine.
package com.intellij.ide.gdpr.localConsents

object LocalConsentOptions {
  /** Whether trace data may be collected under a non-commercial licence. */
  @Volatile var traceDataCollectionNonComPermission: Boolean = false
}
