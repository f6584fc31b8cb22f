/*
 * Each createModel call returns a new RdSaveAllRequest model.
 */
package com.jetbrains.thinclient.document.requests

import com.jetbrains.rd.ide.model.RdSaveAllRequest
import com.jetbrains.rdclient.requests.FrontendSimpleRequest

class FrontendSaveAllRequest : FrontendSimpleRequest() {
  /**
   * The narrowed return type lets callers get the concrete model without a cast.
   */
  override fun createModel(): RdSaveAllRequest {
    return RdSaveAllRequest()
  }

  override fun debugDescription(): String = description
  companion object {
    private val description: String = ""
  }
}
