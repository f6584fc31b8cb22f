// Stand-in for the IDE's usage-statistics balloon-id extension (host API, not fetched).
package com.intellij.internal.statistic.collectors.fus.ui

interface BalloonIdsHolder {
  fun getBalloonIds(): List<String>
}
