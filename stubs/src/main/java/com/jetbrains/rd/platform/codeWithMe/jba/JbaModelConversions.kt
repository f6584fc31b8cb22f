// Stand-in for the remote-development platform's account model conversions (the maker's, not fetched): the account
// values to and from their protocol models, field by field.
package com.jetbrains.rd.platform.codeWithMe.jba

import com.intellij.ui.JBAccountInfoService
import com.jetbrains.rd.ide.model.AgreementAcceptanceResultModel
import com.jetbrains.rd.ide.model.JbaServiceConfigurationModel
import com.jetbrains.rd.ide.model.JbaUserModel
import com.jetbrains.rd.ide.model.LicenseListResultModel
import com.jetbrains.rd.ide.model.LoginModeModel
import com.jetbrains.rd.ide.model.LoginResultModel

fun JbaUserModel.fromModel(): JBAccountInfoService.JBAData = JBAccountInfoService.JBAData(id, loginName, email, presentableUserName)
fun JbaServiceConfigurationModel.fromModel(): JBAccountInfoService.JbaServiceConfiguration = JBAccountInfoService.JbaServiceConfiguration(accountUrl)
fun LoginResultModel.fromModel(): JBAccountInfoService.LoginResult = JBAccountInfoService.LoginResult(user?.fromModel(), error)
fun LicenseListResultModel.fromModel(): JBAccountInfoService.LicenseListResult = JBAccountInfoService.LicenseListResult(licenses, error)
fun AgreementAcceptanceResultModel.fromModel(): JBAccountInfoService.AgreementAcceptanceResult = JBAccountInfoService.AgreementAcceptanceResult(accepted, error)
fun JBAccountInfoService.LoginMode.toModel(): LoginModeModel = LoginModeModel.valueOf(name)
