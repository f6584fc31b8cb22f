// Stand-in for the IDE's "select in" targets (host API, not fetched): a view that can show a file; only its type.
package com.intellij.ide

interface SelectInTarget
