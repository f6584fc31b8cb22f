// Stand-in for the IDE's embedded browser (host API, not fetched): only its panel's type is used.
package com.intellij.ui.jcef

import javax.swing.JPanel

class JBCefBrowser {
  class MyPanel : JPanel()
}
