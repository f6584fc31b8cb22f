package com.intellij.platform.split.connection.f

/**
 * The backend product as the host reports it: its product code ([o]), its plug-ins ([I]), its baseline version ([B]),
 * its name ([l]) and its full version ([F]).
 */
class Q(
  private val productCode: String,
  private val plugins: List<Plugin>,
  private val baselineVersion: Int,
  private val name: String,
  private val version: String,
) {
  fun o(): String = productCode
  fun I(): List<Plugin> = plugins
  fun B(): Int = baselineVersion
  fun l(): String = name
  fun F(): String = version

  /** A backend plug-in: its name ([f]), id ([h]), product code ([F]), version ([I]) and vendor ([B]). */
  class Plugin(
    private val name: String,
    private val id: String,
    private val productCode: String,
    private val version: String,
    private val vendor: String,
  ) {
    fun f(): String = name
    fun h(): String = id
    fun F(): String = productCode
    fun I(): String = version
    fun B(): String = vendor
  }
}
