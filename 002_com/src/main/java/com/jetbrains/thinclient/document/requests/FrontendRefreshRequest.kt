/*
 * Each createModel call returns a new RdRefreshRequest model.
 */
package com.jetbrains.thinclient.document.requests

import com.jetbrains.rd.ide.model.RdRefreshRequest
import com.jetbrains.rd.ide.model.RdRequest
import com.jetbrains.rdclient.requests.FrontendSimpleRequest

class FrontendRefreshRequest : FrontendSimpleRequest() {
  override fun createModel(): RdRequest {
    return RdRefreshRequest()
  }

  override fun debugDescription(): String = description
  companion object {
    /**
     * Held in the companion object, so every instance shares one string.
     */
    private val description: String = ""
  }
}
