package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.rd.ide.model.ActionTimestampSetModel

interface BackendActionTimestampProvider {
    companion object {
        val EP = ExtensionPointName<BackendActionTimestampProvider>("")
    }

    /**
     * Creates an [ActionTimestampSet] from the given data context.
     */
    fun createSet(dataContext: DataContext): ActionTimestampSet

    /**
     * Creates an [ActionTimestampSet] from its model representation.
     */
    fun createSet(setModel: ActionTimestampSetModel): ActionTimestampSet

}
