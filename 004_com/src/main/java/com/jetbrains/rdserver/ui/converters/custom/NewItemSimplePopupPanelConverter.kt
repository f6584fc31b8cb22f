/*
 * Turns a new-item popup panel into a remote UI model by converting all its Swing descendants and
 * taking the first text box and the first tree grid found. Enter in the text box and double-click
 * on the grid both run the panel's apply action. If the grid is missing or has no items, the
 * result is the text box alone or a "no items" label. Otherwise the text box sits above the grid,
 * and up/down keys in the text box move the grid's selection.
 */
package com.jetbrains.rdserver.ui.converters.custom

import com.intellij.ide.ui.newItemPopup.NewItemSimplePopupPanel
import com.intellij.openapi.actionSystem.CommonShortcuts
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeScrollSettings
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import com.jetbrains.ide.model.uiautomation.BeTreeGridLine
import com.jetbrains.ide.model.uiautomation.ValidationStyle
import com.jetbrains.rd.platform.util.TreeTraverse
import com.jetbrains.rd.ui.bedsl.withCustomShortcut
import com.jetbrains.rd.ui.bedsl.withDoubleClick
import com.jetbrains.rd.ui.bedsl.dsl.verticalGrid
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.dsl.VerticalGridBuilder
import com.jetbrains.rd.ui.bedsl.extensions.descendantsOfType
import com.jetbrains.rd.ui.bedsl.extensions.descendants
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.ui.converters.toBeModel
import com.jetbrains.rdserver.ui.converters.RdConverter
import com.jetbrains.rdserver.ui.converters.TrackOptions

import javax.swing.JComponent

class NewItemSimplePopupPanelConverter : RdConverter<NewItemSimplePopupPanel>{
    override fun convert(component: NewItemSimplePopupPanel, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
        // The sequence is lazy, so each search below walks the component tree and converts again,
        // stopping at its first match.
        val models = TreeTraverse.descendantsDfs(component) { i -> i.components.filterIsInstance<JComponent>().asSequence() }
            .map { i -> i.toBeModel(trackOptions, lifetime).descendants() }.flatten()

        val textBox = models.filterIsInstance<BeTextBox>().firstOrNull()?.apply {
            validationStyle?.set(ValidationStyle.InnerBorder)
        }

        val treeGrid = models.filterIsInstance<BeTreeGrid>().firstOrNull()


        val editor = textBox?.withCustomShortcut(lifetime, CommonShortcuts.ENTER, true) {
            component.applyAction.consume(null)
        }

        // This check comes before the editor check, so with no items and no text box the result is
        // the label.
        if (treeGrid == null || treeGrid.fakeRoot.children.isEmpty()) {
            return editor ?: label(SplitBackendBundle.message("custom.newItemPopup.no.items"))
        }
        // A grid with items but no text box is returned as is, without the double-click action.
        if (editor == null) return treeGrid

        // Keeps the line chosen by the up/down keys scrolled into view.
        treeGrid.configuration.autoScroll.set(BeScrollSettings.AUTOSCROLL_TO_SELECTION)

        // The list is taken once here, so lines added to the grid later are not reached by the
        // keys.
        val treeLines = treeGrid.descendantsOfType<BeTreeGridLine>().toList()

        // Up/down in the text box move the list selection, wrapping around at both ends
        editor.withCustomShortcut(lifetime, CommonShortcuts.getMoveUp(), true) {
            val selectedIndex = treeLines.indexOfFirst { item -> item.isSelected.value }
            // With no line selected, the key does nothing rather than picking a start line.
            if (selectedIndex < 0) {
                return@withCustomShortcut
            }
            treeLines[selectedIndex].isSelected.value = false
            // With 3 lines, up from index 0 selects index 2, and down from index 2 selects index
            // 0.
            treeLines[if (selectedIndex == 0) treeLines.size - 1 else selectedIndex - 1].isSelected.value = true
        }.withCustomShortcut(lifetime, CommonShortcuts.getMoveDown(), true) {
            val selectedIndex = treeLines.indexOfFirst { item -> item.isSelected.value }
            if (selectedIndex < 0) {
                return@withCustomShortcut
            }
            treeLines[selectedIndex].isSelected.value = false
            treeLines[if (selectedIndex == treeLines.size - 1) 0 else selectedIndex + 1].isSelected.value = true
        }

        val treeGridWithDoubleClickOpen = treeGrid.withDoubleClick(lifetime) {
            component.applyAction.consume(null)
        }

        return verticalGrid {
            row {
                editor
            }
            row {
                treeGridWithDoubleClickOpen
            }
        }
    }

}
