/*
 * Supplies the statistics balloon-id list by collecting the string value of every
 * CWMHostNotifications display id.
 */
package com.intellij.cwm.plugin.statistics

import com.intellij.cwm.plugin.ui.CWMHostNotifications
import com.intellij.internal.statistic.collectors.fus.ui.BalloonIdsHolder

class CwmHostBalloonIdsHolder : BalloonIdsHolder {
  override fun getBalloonIds(): List<String> {
    // Each DisplayId entry adds its value automatically, in enum declaration order.
    return CWMHostNotifications.DisplayId.values().map { it.value }
  }
}
