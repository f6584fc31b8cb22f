/*
 * Publishes the current project-view selection to backend actions. It reads the client session and
 * the selected nodes from a snapshot, then fills a data sink with selected items, PSI elements,
 * virtual files, module contexts, and copy/cut/paste/delete providers. The node list is computed
 * once per call and captured by the delegator and every lazy lambda, so all keys describe the same
 * selection. Most file-based keys go through psiItems, which resolves each node with
 * findPsiFileSystemItem. Clipboard and delete providers are published only when the client has
 * file write access.
 */
package com.jetbrains.rdserver.projectView.providers

import com.intellij.ide.DeleteProvider
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.impl.ModuleGroup
import com.intellij.ide.projectView.impl.ProjectRootsUtil
import com.intellij.ide.projectView.impl.moduleContext
import com.intellij.ide.projectView.impl.moduleContexts
import com.intellij.ide.CopyPasteDelegator
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.DataSnapshot
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.module.UnloadedModuleDescription
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ui.configuration.actions.ModuleDeleteProvider
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.util.PsiUtilCore
import com.jetbrains.rdserver.actions.BackendActionDataProvider
import com.jetbrains.rdserver.actions.BackendDataKeys
import com.jetbrains.rdserver.permissions.ClientPermissionManager
import com.jetbrains.rdserver.projectView.BackendIdeView
import javax.swing.JPanel

class BackendProjectViewDataProvider : BackendActionDataProvider {
    override fun dataSnapshot(sink: DataSink, snapshot: DataSnapshot) {
        val session = snapshot[BackendDataKeys.PROJECT_SESSION] ?: return
        // If either the session or the selection is absent from the snapshot, nothing at all is
        // written to the sink.
        val projectViewSelection = snapshot[BackendDataKeys.PROJECT_VIEW_SELECTION] ?: return
        // An empty result becomes null rather than an empty list, so every consumer below yields
        // null for an empty selection.
        val nodes = projectViewSelection
            .getNodes(session)
            .filterIsInstance<ProjectViewNode<*>>()
            .takeIf { it.isNotEmpty() }

        val project = session.project
        // The JPanel is only a component the delegator's constructor accepts; the elements to copy
        // come from the getSelectedElements override, which reads the captured nodes.
        val delegator = object : CopyPasteDelegator(project, JPanel()) {
            override fun getSelectedElements(dataContext: DataContext): Array<PsiFileSystemItem> {
                return psiItems(nodes)?.toTypedArray() ?: emptyArray()
            }
        }

        sink[LangDataKeys.IDE_VIEW] = BackendIdeView { psiItems(nodes) }
        // withCheckingPermissions returns null without write access, so the key is set to null and
        // no provider is exposed.
        sink[PlatformDataKeys.COPY_PROVIDER] = withCheckingPermissions(session) { delegator.copyProvider }
        sink[PlatformDataKeys.CUT_PROVIDER] = withCheckingPermissions(session) { delegator.cutProvider }
        sink[PlatformDataKeys.PASTE_PROVIDER] = withCheckingPermissions(session) { delegator.pasteProvider }
        sink[PlatformDataKeys.DELETE_ELEMENT_PROVIDER] =
            withCheckingPermissions(session) { deleteProviderFor(session, nodes) }
        // Set only when exactly one node is selected; with two or more nodes, singleOrNull gives
        // null.
        sink[PlatformCoreDataKeys.SELECTED_ITEM] =
            nodes?.singleOrNull()
        sink[PlatformCoreDataKeys.SELECTED_ITEMS] =
            nodes?.toTypedArray()
        sink.lazy(CommonDataKeys.NAVIGATABLE_ARRAY) {
            nodes?.toTypedArray()
        }
        sink.lazy(PlatformDataKeys.VIRTUAL_FILE_ARRAY) {
            psiItems(nodes)?.map { it.virtualFile }?.toTypedArray()
        }
        sink.lazy(CommonDataKeys.VIRTUAL_FILE) {
            psiItems(nodes)?.firstOrNull()?.virtualFile
        }

        sink.lazy(LangDataKeys.PSI_ELEMENT_ARRAY) {
            if (nodes == null) return@lazy null
            nodes.mapNotNull { it.value as? PsiElement }.toTypedArray()
        }
        sink.lazy(LangDataKeys.PSI_ELEMENT) {
            if (nodes == null) return@lazy null
            nodes.firstNotNullOfOrNull { it.value as? PsiElement }
        }

        sink.lazy(LangDataKeys.PASTE_TARGET_PSI_ELEMENT) {
            val items = psiItems(nodes)
            if (items == null) return@lazy null
            // A selected directory wins; otherwise the target is the containing directory of the
            // first file that has one. For example, a selection of a.txt in src plus directory lib
            // gives lib.
            val directory = items.filterIsInstance<PsiDirectory>().firstOrNull()
            if (directory != null) {
                directory
            } else {
                items.firstNotNullOfOrNull { (it as? PsiFile)?.containingDirectory }
            }
        }
        // A module is reported only if all items that resolve to a module resolve to the same one;
        // items from two different modules give null.
        sink.lazy(PlatformCoreDataKeys.MODULE) {
            val items = psiItems(nodes) ?: return@lazy null
            items
                .mapNotNull { ModuleUtilCore.findModuleForPsiElement(it) }
                .distinct()
                .singleOrNull()
        }
        sink.lazy(LangDataKeys.MODULE_CONTEXT) {
            if (nodes == null) return@lazy null
            // A module context is produced only for a single selected node.
            val node = nodes.singleOrNull() ?: return@lazy null
            moduleContext(session.project, node.value)
        }
        sink.lazy(LangDataKeys.MODULE_CONTEXT_ARRAY) {
            // With no selection, moduleContexts still runs, on an empty array.
            val nodeValues = if (nodes == null) emptyArray<Any?>()
            else nodes.mapNotNull { it.value }.toTypedArray()
            moduleContexts(session.project, nodeValues).toTypedArray()
        }

        sink.lazy(ModuleGroup.ARRAY_DATA_KEY) {
            nodes?.mapNotNull { it.value as? ModuleGroup }?.toTypedArray<ModuleGroup>()
        }
    }

    /**
     * Returns null instead of an empty list when no node resolves to a file-system item, so
     * callers can chain with ?. and ?:.
     */
    private fun psiItems(nodes: List<ProjectViewNode<*>>?): List<PsiFileSystemItem>? {
        nodes?.mapNotNull { findPsiFileSystemItem(it) }
            ?.takeIf { it.isNotEmpty() }
            ?.let { return it }
        return null
    }

    /**
     * Resolution order: the node value itself if it is a file-system item, the containing file of
     * any other PSI element, otherwise the node's virtual file looked up in the project.
     */
    private fun findPsiFileSystemItem(node: AbstractTreeNode<*>): PsiFileSystemItem? {
        val psiItemSegment = when (val value = node.value) {
            is PsiFileSystemItem -> value
            is PsiElement -> value.containingFile
            else -> {
                val file = (node as? ProjectViewNode<*>)?.virtualFile
                if (file != null) PsiUtilCore.findFileSystemItem(node.project, file) else null
            }
        }
        return psiItemSegment
    }

    /**
     * The getter runs only when write access is granted, so the delegator's providers are not even
     * fetched for read-only clients.
     */
    private fun <T> withCheckingPermissions(session: ClientProjectSession, getter: () -> T): T? {
        return ClientPermissionManager.getInstance(session).let {
            if (!it.hasFileWriteAccess()) {
                null
            } else {
                getter()
            }
        }
    }

    /**
     * Module-aware deletion is chosen when the selection has module contexts or includes a content
     * root of an unloaded module. Otherwise the plain element provider handles it.
     */
    private fun deleteProviderFor(
        session: ClientProjectSession,
        nodes: List<ProjectViewNode<*>>?
    ): DeleteProvider {
        val psiItems = psiItems(nodes) ?: emptyList()
        val moduleContexts = moduleContexts(session.project, psiItems.toTypedArray())
        val unloadedModulesDescription = getUnloadedModules(session.project, psiItems)
        val isDeleteAllowed = moduleContexts.isEmpty() &&
                unloadedModulesDescription.isEmpty()
        return if (!isDeleteAllowed) {
            ModuleDeleteProvider.getInstance()
        } else {
            BackendProjectViewDeleteElementProvider
        }
    }

    /**
     * Only selected directories are checked. Files, and directories that are not the content root
     * of an unloaded module, are skipped. Names without a known description are dropped.
     */
    private fun getUnloadedModules(
        project: Project,
        psiItems: List<PsiFileSystemItem>
    ): List<UnloadedModuleDescription> {
        val result = ArrayList<UnloadedModuleDescription>()
        for (psiItem in psiItems) {
            val elem = psiItem as? PsiDirectory ?: continue
            val unloadedModuleName = ProjectRootsUtil.findUnloadedModuleByContentRoot(elem.virtualFile, project)
                ?: continue
            ModuleManager.getInstance(project).getUnloadedModuleDescription(unloadedModuleName)?.let {
                result.add(it)
            }
        }
        return result
    }
}
