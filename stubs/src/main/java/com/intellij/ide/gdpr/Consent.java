// Stand-in for the IDE's data-sharing consent (host API, not fetched): only the members this project calls; a
// consent is known by its id.
package com.intellij.ide.gdpr;

public class Consent {
  private final String id;

  public Consent(String id) {
    this.id = id;
  }

  String getId() {
    return id;
  }
}
