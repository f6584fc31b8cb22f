package com.jetbrains.thinclient.lux.swing

import javax.swing.JPanel

/** The frontend's panel for a component that the backend draws (a LUX area). */
open class LuxFrontendPanel : JPanel()
