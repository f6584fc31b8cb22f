// Stand-in for the IDE's settings-tree pages (host API, not fetched): a page placed under a parent page, and a page's
// order among its siblings.
package com.intellij.openapi.options.ex

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.SearchableConfigurable

interface HierarchicalConfigurable : SearchableConfigurable {
  fun getParentId(): String?
  fun addChild(configurable: Configurable?): HierarchicalConfigurable
}

interface Weighted {
  fun getWeight(): Int
}
