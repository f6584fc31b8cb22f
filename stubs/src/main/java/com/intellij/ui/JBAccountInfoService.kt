// Stand-in for the IDE's vendor-account service types (host API of a sign-in service, not rebuilt): the values the
// account calls return. Nothing here signs in.
package com.intellij.ui

interface JBAccountInfoService {
  data class JBAData(val id: String, val loginName: String?, val email: String?, val presentableUserName: String?)
  data class JbaServiceConfiguration(val accountUrl: String?)
  enum class LoginMode { AUTO, BROWSER, MANUAL }
  data class LoginResult(val user: JBAData?, val error: String?)
  data class LicenseListResult(val licenses: List<String>, val error: String?)
  data class AgreementAcceptanceResult(val accepted: Boolean, val error: String?)
}
