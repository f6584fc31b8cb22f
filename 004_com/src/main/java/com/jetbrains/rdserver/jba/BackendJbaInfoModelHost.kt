/*
 * Gives backend code access to account data and account operations through the jbaInfoModel of a
 * client session's protocol. Reactive views map the model's jbaAuthData into user data and an id
 * token. Each suspend method builds a request, awaits the model call with startSuspending, and
 * converts the reply with fromModel.
 */
package com.jetbrains.rdserver.jba

import com.intellij.ide.gdpr.Version
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.ui.JBAccountInfoService
import com.jetbrains.rd.ide.model.GetLicensesParams
import com.jetbrains.rd.ide.model.IssueTrialLicenseParams
import com.jetbrains.rd.ide.model.LoginParams
import com.jetbrains.rd.ide.model.RecordAgreementAcceptanceParams
import com.jetbrains.rd.ide.model.jbaInfoModel
import com.jetbrains.rd.platform.codeWithMe.jba.fromModel
import com.jetbrains.rd.platform.codeWithMe.jba.toModel
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.map
import com.jetbrains.rdserver.core.protocol

class BackendJbaInfoModelHost(private val session: ClientAppSession) {
  companion object {
    /**
     * Resolves the instance registered as a service of the given client session, so each session
     * has its own host bound to its own protocol.
     */
    fun getInstance(session: ClientAppSession): BackendJbaInfoModelHost =
            session.service<BackendJbaInfoModelHost>()
  }

  /**
   * Yields null when there is no auth data or it carries no user; otherwise converts the model
   * user, updating whenever jbaAuthData changes.
   */
  val userData: IPropertyView<JBAccountInfoService.JBAData?> = getJbaInfoModel().jbaAuthData.map { jbaAuthData ->
    val user = jbaAuthData?.jbaUser ?: return@map null
    user.fromModel()
  }

  /**
   * Null whenever jbaAuthData itself is null.
   */
  val idToken: IPropertyView<String?> = getJbaInfoModel().jbaAuthData.map { jbaAuthData -> jbaAuthData?.idToken }

  /**
   * Looked up from the session protocol on every use instead of being stored in a field.
   */
  private fun getJbaInfoModel() = session.protocol.jbaInfoModel

  suspend fun getServiceConfiguration(): JBAccountInfoService.JbaServiceConfiguration {
    val res = getJbaInfoModel().getServiceConfiguration.startSuspending(Unit)
    return res.fromModel()
  }

  suspend fun performLogin(loginMode: JBAccountInfoService.LoginMode, authProviderId: String?): JBAccountInfoService.LoginResult {
    val res = getJbaInfoModel().performLogin.startSuspending(LoginParams(loginMode.toModel(), authProviderId))
    return res.fromModel()
  }

  suspend fun getAvailableLicenses(productCode: String): JBAccountInfoService.LicenseListResult {
    val res = getJbaInfoModel().getAvailableLicenses.startSuspending(GetLicensesParams(productCode))
    return res.fromModel()
  }

  suspend fun issueTrialLicense(productCode: String, consentOptions: List<String>): JBAccountInfoService.LicenseListResult {
    val res = getJbaInfoModel().issueTrialLicense.startSuspending(IssueTrialLicenseParams(consentOptions, productCode))
    return res.fromModel()
  }

  suspend fun dryRunIssueTrialLicense(productCode: String): JBAccountInfoService.LicenseListResult {
    // Sends only the product code, reusing GetLicensesParams, whereas the real issue call also
    // passes consent options.
    val res = getJbaInfoModel().issueTrialLicenseDryRun.startSuspending(GetLicensesParams(productCode))
    return res.fromModel()
  }

  suspend fun recordAgreementAcceptance(productCode: String, documentName: String, acceptedVersion: Version): JBAccountInfoService.AgreementAcceptanceResult {
    val res = getJbaInfoModel().recordAgreementAcceptance.startSuspending(
      RecordAgreementAcceptanceParams(productCode, documentName, acceptedVersion.toString())
    )
    return res.fromModel()
  }
}
