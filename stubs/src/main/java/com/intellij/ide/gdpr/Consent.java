// Stand-in for the IDE's data-sharing consent (host API, not fetched): only the members this project calls.
package com.intellij.ide.gdpr;

public class Consent {
}
