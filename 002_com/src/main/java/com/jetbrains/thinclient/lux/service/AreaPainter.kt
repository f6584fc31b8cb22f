/*
 * Builds two translucent overlays over a component tree, one for regions covered by BE controls
 * and one for regions covered by LUX frontend panels, and fills them onto the given graphics.
 * paintControlAreas walks the tree in pre-order and feeds each component, with its ancestor chain,
 * to a single AreaPainter. The painter grows or cuts its two Area shapes depending on the nearest
 * enclosing control of either kind. Components outside every control have their tree, table or
 * list cell renderers inspected instead. Only after every component has been handled does paint
 * fill the shapes and stroke outlines of LUX panels nested in BE controls.
 */
package com.jetbrains.thinclient.lux.service

import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.registry.RegistryValue
import com.intellij.ui.JBColor
import com.intellij.util.containers.JBIterable
import com.intellij.util.ui.UIUtil
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.ui.bindable.views.utils.BeControlsAccessibleJPanel
import com.jetbrains.thinclient.lux.swing.LuxFrontendPanel
import java.awt.Color
import java.awt.Component
import java.awt.Graphics2D
import java.awt.Rectangle
import java.awt.geom.Area
import java.awt.geom.GeneralPath
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JTable
import javax.swing.JTree
import javax.swing.ListCellRenderer
import javax.swing.SwingUtilities

/** Tints the areas of the BE controls and LUX panels in [drawComponent]'s component tree, over what it painted. */
internal fun paintControlAreas(drawComponent: JComponent, g: Graphics2D) {
  val painter = AreaPainter(drawComponent, g)
  // Pre-order visits a parent before its children, so a nested component's subtraction comes after
  // the enclosing area was added; in the other order the parent would re-cover its child.
  for (component in UIUtil.uiTraverser(drawComponent).preOrderDfsTraversal().filter { it is JComponent }) {
    // The chain starts with the component itself and climbs to the top of the hierarchy, past
    // drawComponent, so controls enclosing drawComponent also count as enclosing controls.
    painter.handleComponent(component as JComponent, JBIterable.from(generateSequence<Component>(component) { it.parent }.toList()))
  }
  painter.paint()
}

/**
 * Accumulates regions in drawComponent's coordinate space; the shapes only grow or shrink through
 * handleComponent until paint reads them.
 */
private class AreaPainter(val drawComponent: Component, val g: Graphics2D) {
  private val beControlShape = Area()
  private val luxControlShape = Area()
  /**
   * Outlines of LUX panels found inside BE controls, stroked rather than filled.
   */
  private val beControlLine = GeneralPath()

  fun handleComponent(component: JComponent, parents: JBIterable<Component>) {
    // skip(1) drops the component itself, so this is the nearest enclosing BE or LUX control, or
    // null when there is none.
    val anotherControl = parents.skip(1).find { isLuxControl(it) || isBeControl(it) }

    val beControl = isBeControl(component)
    val luxControl = isLuxControl(component)
    val anotherBe = isBeControl(anotherControl)
    val anotherLux = isLuxControl(anotherControl)
    // A control nested in one of the same kind adds nothing, because the outer control's area
    // already covers it.
    if (beControl && anotherBe) return
    if (luxControl && anotherLux) return

    if (beControl) {
      val visibleBounds = visibleBounds(component, drawComponent)
      beControlShape.add(Area(visibleBounds))
      // A BE control inside a LUX panel is carved out of the LUX shape so only the BE tint shows
      // there.
      if (anotherLux) luxControlShape.subtract(Area(visibleBounds))
      return
    }

    if (luxControl) {
      val visibleBounds = visibleBounds(component, drawComponent)
      luxControlShape.add(Area(visibleBounds))
      if (anotherBe) {
        // Passing false keeps the rectangle a separate subpath instead of connecting it to the
        // previous outline.
        beControlLine.append(visibleBounds, false)
        beControlShape.subtract(Area(visibleBounds))
      }
      return
    }

    // A plain component inside a LUX panel cuts a hole in both shapes, leaving it untinted.
    if (anotherLux) {
      val visibleBounds = visibleBounds(component, drawComponent)
      luxControlShape.subtract(Area(visibleBounds))
      beControlShape.subtract(Area(visibleBounds))
      return
    }

    // Only components outside every control get their renderers inspected; plain components inside
    // a BE control stay covered by its tint.
    if (!anotherBe) {
      handleRenderersIfNeeded(component)
    }
  }

  fun handleRenderersIfNeeded(component: JComponent) {
    // Without precise highlighting each loop below stops after its first row, and that row's
    // renderer decides the tint of the whole component.
    val preciseHighlighting = Registry.get(decryptString(-269906010, -269896336, 69926632434005L.toInt())).asBoolean()
    if (component is JTree) {
      for (row in 0 until component.rowCount) {
        val path = component.getPathForRow(row)
        val lastPathComponent = path.lastPathComponent
        val rendererComponent = component.cellRenderer.getTreeCellRendererComponent(component, lastPathComponent, false, false, true, row, false)
        // Giving the renderer the row's rectangle positions it, in the tree's coordinates, where
        // that row is painted, which the coordinate conversions in handleRenderer rely on.
        rendererComponent.bounds = component.getRowBounds(row)
        handleRenderer(component, rendererComponent, lastPathComponent, preciseHighlighting)
        if (!preciseHighlighting) break
      }
    }
    else if (component is JTable) {
      for (row in 0 until component.rowCount) {
        for (column in 0 until component.columnCount) {
          val value = component.getValueAt(row, column)
          val rendererComponent = component.getCellRenderer(row, column).getTableCellRendererComponent(component, value, false, false, row, column)
          rendererComponent.bounds = component.getCellRect(row, column, false)
          handleRenderer(component, rendererComponent, value, preciseHighlighting)
        }
        // In a table the whole first row, every column, is checked before stopping.
        if (!preciseHighlighting) break
      }
    }
    else if (component is JList<*>) {
      for (index in 0 until component.model.size) {
        val value = component.model.getElementAt(index)
        // The unchecked cast lets the renderer accept the model's element whatever its type.
        val cellRenderer = component.cellRenderer as ListCellRenderer<Any?>
        val rendererComponent = cellRenderer.getListCellRendererComponent(component, value, index, false, false)
        rendererComponent.bounds = component.getCellBounds(index, index)
        handleRenderer(component, rendererComponent, value, preciseHighlighting)
        if (!preciseHighlighting) break
      }
    }
  }

  fun handleRenderer(component: JComponent, rendererComponent: Component,
                     nodeValue: Any?, preciseHighlighting: Boolean) {
    val traverser = UIUtil.uiTraverser(rendererComponent)
    // Lazily yields the visible BE or LUX components inside the renderer, the renderer itself
    // included, in pre-order.
    val filtered = traverser.preOrderDfsTraversal().filter { it.isVisible }.filter { isLuxControl(it) || isBeControl(it) }
    // A BeControl value falls through to the else branch even in precise mode, tinting the whole
    // component as BE.
    if (preciseHighlighting && !isBeControlData(nodeValue)) {
      // layout rendererComponent before checking whether model hierarchy components intersect with the rendererComponent
      UIUtil.layoutRecursively(rendererComponent)

      // Both rectangles are in the owning component's coordinates because the renderer's bounds
      // were set to the row rectangle; a row scrolled out of view gives an empty intersection and
      // is skipped.
      val rect = rendererComponent.bounds.intersection(component.visibleRect)
      if (!rect.isEmpty) {
        for (child in filtered) {
          val componentShape = when {
            isBeControl(child) -> beControlShape
            isLuxControl(child) -> luxControlShape
            else -> continue
          }
          val localBounds = child.bounds
          // moving child bounds into the rendererComponent coordinates to check intersection with other model hierarchy components
          val rendererComponentBounds = SwingUtilities.convertRectangle(child, localBounds, rendererComponent)
          // Clipping to the renderer's own size drops the parts of children that spill outside the
          // cell.
          val interestingPart = rendererComponentBounds.intersection(Rectangle(0, 0, rendererComponent.width, rendererComponent.height))
          if (interestingPart.isEmpty) continue
          // moving from rendererComponentBounds to the component coordinates
          interestingPart.x += rendererComponent.x
          interestingPart.y += rendererComponent.y
          val interestingPartInDrawComponentCoordinates = SwingUtilities.convertRectangle(component, interestingPart, drawComponent)
          componentShape.add(Area(interestingPartInDrawComponentCoordinates))
        }
      }
    }
    else {
      val visibleBounds = visibleBounds(component, drawComponent)
      // This is the first match in pre-order, so the shallowest; with no match it is null and
      // neither check below passes unless the value is a BeControl.
      val deepest = filtered.first()
      // Example: a list whose first cell value is a BeControl gets its entire visible rectangle
      // added to the BE shape, whatever its renderer contains.
      if (isBeControl(deepest) || isBeControlData(nodeValue)) {
        beControlShape.add(Area(visibleBounds))
      }
      else if (isLuxControl(deepest)) {
        luxControlShape.add(Area(visibleBounds))
      }
    }
  }

  private fun visibleBounds(component: JComponent, drawComponent: Component): Rectangle {
    // visibleRect is in the component's own coordinates; converting it gives the unclipped-away
    // part in drawComponent coordinates.
    return SwingUtilities.convertRectangle(component, component.visibleRect, drawComponent)
  }

  fun paint() {
    val luxBackgroundColor = getColor(
      Registry.get(decryptString(1412730692, 1412751924, 58289883392442L.toInt())),
      Registry.get(decryptString(1412730695, -1412734265, 58289883392442L.toInt())))
    val beBackgroundColor = getColor(
      Registry.get(decryptString(1412730694, -1412733031, 58289883392442L.toInt())),
      Registry.get(decryptString(1412730689, -1412729229, 58289883392442L.toInt())))

    // LUX is filled first so overlapping BE regions are painted over it.
    if (!luxControlShape.isEmpty) {
      g.color = luxBackgroundColor
      g.fill(luxControlShape)
    }
    if (!beControlShape.isEmpty) {
      g.color = beBackgroundColor
      g.fill(beControlShape)
    }

    // The outline uses the BE color at full opacity.
    g.color = UIUtil.toAlpha(beBackgroundColor, 255)
    g.draw(beControlLine)
  }

  private fun isBeControl(component: Component?): Boolean =
    (component is JComponent && component.getClientProperty(decryptString(-44436566, 44442974, 57715814978896L.toInt())) != null) ||
    component is BeControlsAccessibleJPanel

  private fun isLuxControl(component: Component?): Boolean {
    return component is LuxFrontendPanel
  }

  private fun isBeControlData(data: Any?) = data is BeControl

  private fun getColor(color: RegistryValue, alpha: RegistryValue): Color {
    // The color comes from the first registry value, with magenta as the default, and its alpha is
    // replaced by the second value's integer.
    return UIUtil.toAlpha(color.asColor(JBColor.MAGENTA), alpha.asInteger())
  }

  companion object {
    // per-position masks applied to every packed chunk
    private val CHUNK_MASKS = intArrayOf(92, 119, 101, 50, 116, 106, 46)

    // substitution table selected by the first char of an entry
    private val ENTRY_SHIFTS = intArrayOf(
      100, 243, 126, 139, 166, 208, 15, 102, 175, 129,
      114, 50, 137, 55, 150, 252, 119, 80, 93, 254,
      47, 160, 239, 210, 67, 147, 120, 69, 30, 157,
      190, 70, 21, 218, 11, 203, 41, 188, 5, 13,
      109, 207, 92, 168, 76, 71, 196, 81, 10, 105,
      113, 90, 97, 143, 33, 152, 131, 206, 184, 64,
      106, 220, 212, 255, 49, 192, 124, 219, 44, 221,
      2, 227, 253, 121, 72, 240, 177, 211, 85, 151,
      250, 140, 230, 197, 251, 246, 189, 23, 244, 82,
      104, 209, 167, 165, 66, 238, 199, 136, 54, 247,
      214, 45, 123, 38, 83, 6, 63, 215, 115, 25,
      174, 134, 222, 46, 149, 170, 91, 142, 186, 34,
      20, 29, 7, 185, 19, 187, 237, 16, 217, 9,
      60, 61, 0, 176, 231, 191, 161, 95, 59, 112,
      58, 43, 96, 86, 4, 110, 57, 18, 181, 232,
      56, 107, 154, 22, 48, 94, 40, 163, 101, 62,
      117, 122, 202, 98, 169, 234, 164, 241, 178, 32,
      75, 88, 74, 204, 128, 180, 245, 242, 12, 130,
      31, 37, 87, 79, 125, 17, 111, 84, 127, 195,
      171, 35, 78, 249, 73, 236, 201, 133, 205, 39,
      103, 172, 118, 213, 216, 132, 141, 51, 155, 36,
      65, 200, 183, 182, 179, 99, 248, 1, 146, 198,
      224, 77, 89, 26, 42, 53, 235, 173, 159, 28,
      8, 14, 153, 52, 156, 108, 225, 233, 223, 144,
      24, 116, 226, 148, 229, 162, 68, 194, 27, 158,
      135, 193, 138, 3, 228, 145)

    /**
     * Chunks unpacked by the init block, indexed by decryptString; decryptedStrings holds the
     * lazily decoded results at the same indices, 15 slots each.
     */
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    init {
      val strings = arrayOfNulls<String>(15)
      var count = 0
      var data = ""
      var dataLength = data.length
      // Each later chunk's length is read from the character just before it; the first chunk's
      // length is given here.
      var chunkLength = 13
      var offset = -1
      var key = 90
      var secondTable = false
      while (true) {
        offset++
        val chunk = data.substring(offset, offset + chunkLength).toCharArray()
        var pos = 0
        do {
          // Each character is XORed with the table key combined with a mask picked by position
          // modulo 7, so position 8 uses CHUNK_MASKS[1].
          chunk[pos] = (chunk[pos].code xor (key xor CHUNK_MASKS[pos % 7])).toChar()
          pos++
        } while (pos < chunk.size)
        strings[count++] = String(chunk).intern()
        offset += chunkLength
        // While data remains, the character at the new offset gives the next chunk's length and
        // the loop continues past it.
        if (offset < dataLength) {
          chunkLength = data[offset].code
          continue
        }
        // Once the first table is exhausted, parsing restarts on the second table with its own
        // chunk length and key; the flag ends the loop after that second pass.
        if (secondTable) break
        data = ""
        dataLength = data.length
        chunkLength = 17
        offset = -1
        key = 76
        secondTable = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(15)
    }

    // Decodes a packed string constant and caches the result.
    private fun decryptString(id: Int, keyPart: Int, seed: Int): String {
      // Only the low 16 bits select the slot.
      val index = (id xor seed xor 0xffffa6f7.toInt()) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The first packed character's low byte picks a shift that offsets both key streams.
        val shift = ENTRY_SHIFTS[chars[0].code and 0xff]
        val mixed = keyPart xor seed
        // Even positions use the low byte and odd positions bits 8 to 15; for example, a byte of
        // 10 with a shift of 30 gives -20, wrapped to 236.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (pos in chars.indices) {
          if (pos % 2 == 0) {
            chars[pos] = (chars[pos].code xor evenKey).toChar()
            // Rotates the key right by 3 within a byte and mixes in the just-decoded character, so
            // each even position's key depends on the previous even output.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[pos].code) and 0xff
          }
          else {
            chars[pos] = (chars[pos].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[pos].code) and 0xff
          }
        }
        // Caching means each slot is decoded once; later calls return the interned result
        // directly.
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }
}
