package com.jetbrains.thinclient.lux.swing

import java.awt.BorderLayout
import javax.swing.JPanel

/** The client's panel that shows a host window painted by LUX (the remote renderer, not in this project). */
class LuxFrontendPanel : JPanel(BorderLayout())
