// Stand-in for the IDE's product names (host API, not fetched): the name given by the `idea.product.name` property.
package com.intellij.openapi.application

class ApplicationNamesInfo private constructor(private val productName: String) {
  fun getLowercaseProductName(): String = productName.lowercase()
  fun getFullProductName(): String = productName

  companion object {
    @JvmStatic fun getInstance(): ApplicationNamesInfo = ApplicationNamesInfo(System.getProperty("idea.product.name", "IDE"))
  }
}
