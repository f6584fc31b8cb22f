// Stand-in for the IDE's data-sharing consent options (host API, not fetched): only the members this project calls.
// The consents are the ones the host has on record; the stand-in host has none.
package com.intellij.ide.gdpr;

import com.intellij.openapi.util.Pair;
import java.util.List;
import java.util.function.Predicate;

public final class ConsentOptions {
  private static final String EAP_FEEDBACK_ID = "eap";
  private static final ConsentOptions INSTANCE = new ConsentOptions(List.of());

  private final List<Consent> consents;

  private ConsentOptions(List<Consent> consents) {
    this.consents = consents;
  }

  public static ConsentOptions getInstance() {
    return INSTANCE;
  }

  public static Predicate<Consent> condEAPFeedbackConsent() {
    return consent -> EAP_FEEDBACK_ID.equals(consent.getId());
  }

  /** The consents on record that match, and whether any of them still waits for the user's answer. */
  public Pair<List<Consent>, Boolean> getConsents(Predicate<Consent> filter) {
    List<Consent> matching = consents.stream().filter(filter).toList();
    return new Pair<>(matching, !matching.isEmpty());
  }
}
