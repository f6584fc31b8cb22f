// Stand-in for the remote-UI DSL's validation outcome (com.jetbrains.rd.ui.bedsl.dsl.util; the maker's, not fetched).
package com.jetbrains.rd.ui.bedsl.dsl.util

import com.jetbrains.ide.model.uiautomation.ValidationStates

data class ValidationCheckResult(val message: String? = null, val states: ValidationStates = ValidationStates.validationError)
