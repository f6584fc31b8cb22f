package com.intellij.platform.split.lang

import com.intellij.platform.project.ProjectId
import kotlinx.coroutines.flow.Flow

/** A file of the project whose language the frontend should now use ([languageId] null: none known). */
data class FileLanguageUpdate(val fileUrl: String, val languageId: String?)

/** Asked by the frontend: the language updates of a project's files, as they happen. */
interface LanguageSubstitutionRemoteApi {
  suspend fun getFileLanguageUpdates(projectId: ProjectId): Flow<FileLanguageUpdate>
}
