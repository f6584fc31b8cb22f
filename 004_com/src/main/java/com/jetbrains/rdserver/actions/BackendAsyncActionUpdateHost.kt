/*
 * Turns the cached results of a suspending action update session into remote models: a
 * presentation per action id, a children list per group id, and the inline actions attached to
 * presentations. Groups whose children were cached without a presentation get one computed
 * concurrently through the same session. When a target group is given, the collected result is
 * checked and problems are logged as errors. The caller receives presentations, children and
 * inline children as a Triple.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.EmptyAction
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.impl.ActionUpdater
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSession
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSessionInternal
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehavior
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehaviorSpecification
import com.intellij.openapi.actionSystem.remoting.ActionWithMergeId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.Key
import com.jetbrains.rd.actions.DynamicActionsIdHolder
import com.jetbrains.rd.actions.toModel
import com.jetbrains.rd.ide.model.ActionIdAndPresentationModel
import com.jetbrains.rd.ide.model.GroupIdAndChildrenModel
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun dumpUpdateSessionCaches(
  updateSession: SuspendingUpdateSession,
  session: ClientAppSession,
  converter: BackendActionConverter,
  options: BackendActionConverter.Options,
  targetGroup: ActionGroup?,
): Triple<List<ActionIdAndPresentationModel>, List<GroupIdAndChildrenModel>, List<GroupIdAndChildrenModel>> {
  val holder = session.serviceAsync<DynamicActionsIdHolder>()

  // Ids that already have a cached presentation, so the second pass does not compute them again.
  val avoid = hashSetOf<String>()
  // Group id to action, filled only from children entries; used by the second pass and the target
  // group check. A repeated id keeps the last action.
  val childrenMap = hashMapOf<String, AnAction>()
  val presentations = arrayListOf<ActionIdAndPresentationModel>()
  val children = arrayListOf<GroupIdAndChildrenModel>()
  val inlineChildren = arrayListOf<GroupIdAndChildrenModel>()

  (updateSession as SuspendingUpdateSessionInternal).visitCaches { anAction, cacheKey, entry ->
    if (anAction is Separator || anAction is EmptyAction || anAction is CompositeIdWrapperGroup) return@visitCaches
    if ((anAction as? ActionRemoteBehaviorSpecification)?.behavior == ActionRemoteBehavior.FrontendOnly) return@visitCaches

    // Id lookup order: backend id provider, then the action's merge id, then an id created by the
    // dynamic id holder.
    val actionId = BackendActionIdProvider.getId(anAction, session = session)
                   ?: (anAction as? ActionWithMergeId)?.mergeId
                   ?: holder.getOrCreateId(anAction)

    when (cacheKey) {
      ActionUpdater.ACTION_PRESENTATION -> {
        val presentation = entry as Presentation
        val model = presentation.toModel(anAction)
        presentations.add(ActionIdAndPresentationModel(actionId, model))
        avoid.add(actionId)
        // Without inline actions the entry ends here, after its presentation has already been
        // recorded.
        val inlines = presentation.getClientProperty(ActionUtil.INLINE_ACTIONS) ?: return@visitCaches
        // Inline actions the converter cannot model (null result) are dropped from the list.
        val inlineModels = inlines.mapNotNull {
          converter.createModel(it, options)
        }
        inlineChildren.add(GroupIdAndChildrenModel(actionId, inlineModels))
      }

      ActionUpdater.ACTION_CHILDREN -> {
        @Suppress("UNCHECKED_CAST")
        val childActions = entry as List<AnAction>
        // Frontend-only children and children the converter returns null for are dropped, so the
        // list can be shorter than the cached one.
        val modelChildren = childActions.mapNotNull {
          //ignore frontend-only actions here
          when((it as? ActionRemoteBehaviorSpecification)?.behavior) {
            ActionRemoteBehavior.FrontendOnly -> {
              null
            }
            else -> {
              converter.createModel(it, options)
            }
          }
        }
        children.add(GroupIdAndChildrenModel(actionId, modelChildren))
        childrenMap[actionId] = anAction
      }
    }
  }

  coroutineScope {
    // For example, a group with a cached children entry but no presentation entry passes this
    // filter and is updated below.
    val childrenToUpdate = children.filter { !avoid.contains(it.id) }
    val deferred = childrenToUpdate.map { childGroup ->
      async {
        // The lookup cannot miss, because every children entry stored its id in childrenMap when
        // it was visited.
        val anAction = childrenMap[childGroup.id]!!
        val presentation: Presentation = updateSession.presentationEx(anAction)
        val model = presentation.toModel(anAction)
        ActionIdAndPresentationModel(childGroup.id, model)
      }
    }
    // awaitAll keeps the order of childrenToUpdate, and these results are appended after the
    // cached presentations.
    deferred.awaitAll().toCollection(presentations)
  }

  // The check only logs; the result is returned unchanged either way.
  targetGroup?.let { checkResultForTargetGroup(targetGroup, session, presentations, children, childrenMap) }

  return Triple(presentations, children, inlineChildren)
}

private val LOG = logger<BackendAsyncActionHost>()

internal val CompositeIdWrapperGroupKey: Key<List<AnAction>> = Key.create("CompositeIdWrapperGroupKey")

private fun checkResultForTargetGroup(
  targetGroup: ActionGroup,
  session: ClientAppSession,
  presentations: List<ActionIdAndPresentationModel>,
  children: List<GroupIdAndChildrenModel>,
  childrenMap: HashMap<String, AnAction>,
) {
  // An empty result for the requested group is reported with the composite id if there is one,
  // else the provider id.
  if (presentations.isEmpty() && children.isEmpty()) {
    val id = (targetGroup as? CompositeIdWrapperGroup)?.id ?: BackendActionIdProvider.getId(targetGroup, session)
    val failureMessage = "Failed to request presentations for remote branch. " +
                         "Group: ${targetGroup.javaClass.name}#$id"
    LOG.error(failureMessage)
    return
  }

  // A composite wrapper is checked through each action it wraps; any other target is checked as
  // itself, and non-group actions are ignored.
  val allActions = (targetGroup as? CompositeIdWrapperGroup)?.actions ?: listOf(targetGroup)
  val missingGroups =
    allActions
      .asSequence()
      .filterIsInstance<ActionGroup>()
      .mapNotNull { group ->
        val actionId = BackendActionIdProvider.getId(group, session)
        // A group whose provider id is null gives null here and is left out of the report.
        if (childrenMap[actionId] == null) actionId else null
      }
      .joinToString(", ")
  if (missingGroups.isNotEmpty()) {
    val failureMessage = "Missing children for groups with next ids: $missingGroups"
    LOG.error(failureMessage)
  }
}
