package com.intellij.ide.codewithme;

/** The answer to a consent request (its event and vendor); the consent dialogs read it through their hidden lookup. */
public class ConsentResult {
  /** The answer when no request could be made: nothing consented. */
  public static ConsentResult createDefault() {
    return new ConsentResult();
  }
}
