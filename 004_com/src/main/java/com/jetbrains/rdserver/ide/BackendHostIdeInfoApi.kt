/*
 * Answers HostIdeInfoApi requests with the product code from the running application's build
 * information.
 */
package com.jetbrains.rdserver.ide

import com.intellij.openapi.application.ApplicationInfo
import com.jetbrains.rd.platform.codeWithMe.rpc.HostIdeInfoApi

internal class BackendHostIdeInfoApi : HostIdeInfoApi {
  override suspend fun getHostProductCode(): String {
    return ApplicationInfo.getInstance().build.productCode
  }
}
