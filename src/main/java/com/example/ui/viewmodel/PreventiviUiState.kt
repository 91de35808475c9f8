/*
 * Holds one immutable snapshot of the screen state for a list of PreventivoItem entries: the
 * search text and selected stato, the user's role and permission flags, and the loading and error
 * state of one selected PreventivoDettaglio.
 */
package com.example.ui.viewmodel

import com.example.data.model.PreventivoDettaglio
import com.example.data.model.PreventivoItem

/**
 * Every field has a default, so PreventiviUiState() is an idle, unfiltered state with
 * selectedStato "tutti", an employee role, no approval rights and totals visible. All fields are
 * val, so a change means building a new instance, for example with copy.
 */
data class PreventiviUiState(
    val isLoading: Boolean = false,
    val preventivi: List<PreventivoItem> = emptyList(),
    val searchQuery: String = "",
    val selectedStato: String = "tutti",
    val userRole: String = "employee",
    val userType: String = "employee",
    val isClientUser: Boolean = false,
    val canApprove: Boolean = false,
    val canViewTotals: Boolean = true,
    val selectedPreventivo: PreventivoItem? = null,
    val selectedDettaglio: PreventivoDettaglio? = null,
    val isLoadingDettaglio: Boolean = false,
    val dettaglioError: String? = null,
    val errorMessage: String? = null,
)
