// Stand-in for the IDE's licensing facade (host API, not fetched): only the members this project calls (none yet: a type).
package com.intellij.ui;

public class LicensingFacade {
}
