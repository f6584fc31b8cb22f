// Stand-in for the IDE's grid-bag constraints builder (host API, not fetched): only the members this project calls,
// over Swing's GridBagConstraints.
package com.intellij.util.ui;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

public class GridBag extends GridBagConstraints {
  private int defaultFill = NONE;
  private int defaultAnchor = CENTER;
  private double defaultWeightX;
  private final Map<Integer, Double> columnWeightX = new HashMap<>();
  private double defaultWeightY;
  private Insets defaultInsets = new Insets(0, 0, 0, 0);
  private int defaultPaddingX;
  private boolean lineStart;

  public GridBag setDefaultFill(int fill) {
    defaultFill = fill;
    return this;
  }

  public GridBag setDefaultAnchor(int anchor) {
    defaultAnchor = anchor;
    return this;
  }

  public GridBag setDefaultWeightX(double weight) {
    defaultWeightX = weight;
    return this;
  }

  /** The weight of the cells in one column (0 is the first). */
  public GridBag setDefaultWeightX(int column, double weight) {
    columnWeightX.put(column, weight);
    return this;
  }

  public GridBag setDefaultWeightY(double weight) {
    defaultWeightY = weight;
    return this;
  }

  public GridBag setDefaultInsets(Insets insets) {
    defaultInsets = (Insets) insets.clone();
    return this;
  }

  public GridBag setDefaultPaddingX(int padding) {
    defaultPaddingX = padding;
    return this;
  }

  /** The first cell of the next row, with the defaults; a next() right after it stays in that cell. */
  public GridBag nextLine() {
    gridx = 0;
    gridy++;
    lineStart = true;
    return withDefaults();
  }

  /** The next cell of this row, with the defaults. */
  public GridBag next() {
    if (!lineStart) {
      gridx++;
    }
    lineStart = false;
    return withDefaults();
  }

  private GridBag withDefaults() {
    gridwidth = 1;
    fill = defaultFill;
    anchor = defaultAnchor;
    weightx = columnWeightX.getOrDefault(gridx, defaultWeightX);
    weighty = defaultWeightY;
    insets = (Insets) defaultInsets.clone();
    ipadx = defaultPaddingX;
    return this;
  }

  /** This cell spans the given number of columns. */
  public GridBag coverLine(int columns) {
    gridwidth = columns;
    return this;
  }

  public GridBag insets(int top, int left, int bottom, int right) {
    insets = new Insets(JBUI.scale(top), JBUI.scale(left), JBUI.scale(bottom), JBUI.scale(right));
    return this;
  }

  public GridBag insets(Insets insets) {
    this.insets = (Insets) insets.clone();
    return this;
  }

  public GridBag weightx(double weight) {
    weightx = weight;
    return this;
  }

  public GridBag fillCellNone() {
    fill = NONE;
    return this;
  }

  /** This cell spans the rest of the row. */
  public GridBag coverLine() {
    gridwidth = REMAINDER;
    return this;
  }

  public GridBag insetTop(int top) {
    insets = new Insets(JBUI.scale(top), insets.left, insets.bottom, insets.right);
    return this;
  }

  public GridBag insetBottom(int bottom) {
    insets = new Insets(insets.top, insets.left, JBUI.scale(bottom), insets.right);
    return this;
  }

  public GridBag weighty(double weight) {
    weighty = weight;
    return this;
  }

  public GridBag fillCell() {
    fill = BOTH;
    return this;
  }
}
