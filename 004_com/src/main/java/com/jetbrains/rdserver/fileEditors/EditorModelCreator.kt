package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.jetbrains.rd.ide.model.FileEditorIdAndModel
import com.jetbrains.rd.ide.model.RdFileEditorCompositeId
import kotlinx.coroutines.CoroutineScope

/**
 * Creates the editor model for one editor of a composite by delegating to the host.
 */
class EditorModelCreator(private val host: BackendFileEditorHost,
                         private val compositeId: RdFileEditorCompositeId,
                         private val provider: FileEditorWithProvider) {
  suspend operator fun invoke(scope: CoroutineScope) : FileEditorIdAndModel = host.createEditorModelAsync(compositeId, provider)
}
