// Stand-in for the IDE's start-up splash screen (host API, not fetched): only the members this project calls. The
// stand-in host shows no splash, so there is nothing to hide.
package com.intellij.platform.ide.bootstrap

fun hideSplash() {
}

/** Hides the splash before [window] shows; there is none here. */
fun hideSplashBeforeShow(window: java.awt.Window) {
}
