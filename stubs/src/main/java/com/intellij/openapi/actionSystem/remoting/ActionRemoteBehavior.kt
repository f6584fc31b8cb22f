// Stand-in for the IDE's remote behaviour of actions (host API, not fetched): where an action runs in split mode.
package com.intellij.openapi.actionSystem.remoting

enum class ActionRemoteBehavior { FrontendOnly, BackendOnly, FrontendThenBackend }

interface ActionRemoteBehaviorSpecification {
  val behavior: ActionRemoteBehavior?
}

/** An action made in code that stands for a registered one: it is sent under that one's id. */
interface ActionWithMergeId {
  val mergeId: String
}
