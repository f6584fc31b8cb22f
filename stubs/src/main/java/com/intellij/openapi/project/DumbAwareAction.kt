// Stand-in for the IDE's dumb-aware action base (host API, not fetched): an action that works while indexes build.
package com.intellij.openapi.project

import com.intellij.openapi.actionSystem.AnAction

abstract class DumbAwareAction : AnAction()
