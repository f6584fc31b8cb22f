// Stand-in for the IDE's small-list collection (host API, not fetched): a plain growable list.
package com.intellij.util

class SmartList<E> : java.util.ArrayList<E>()
