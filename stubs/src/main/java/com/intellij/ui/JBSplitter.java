// Stand-in for the IDE's splitter (host API, not fetched).
package com.intellij.ui;

public class JBSplitter extends javax.swing.JSplitPane {
}
