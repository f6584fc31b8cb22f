// Stand-in for the remote-development platform's project ids (the maker's, not fetched): a stable id per open
// project, made on first request.
package com.jetbrains.rd.platform

import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.RdProjectId
import java.util.WeakHashMap

private val ids = WeakHashMap<Project, RdProjectId>()

fun getOrCreateRdProjectId(project: Project): RdProjectId = synchronized(ids) { ids.getOrPut(project) { RdProjectId("${project.name}#${ids.size + 1}") } }

val Project.rdProjectId: RdProjectId get() = getOrCreateRdProjectId(this)

@JvmName("rdProjectIdOf")
fun Project.getRdProjectId(): RdProjectId = getOrCreateRdProjectId(this)

/** The open project with this id, if any. */
fun RdProjectId.toProject(): Project? = synchronized(ids) { ids.entries.firstOrNull { it.value == this }?.key }
