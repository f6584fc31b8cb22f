// Stand-in for the IDE's scroll pane (host API, not fetched).
package com.intellij.ui.components;

public class JBScrollPane extends javax.swing.JScrollPane {
}
