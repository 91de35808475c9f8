/*
 * An immutable snapshot of a rapportini screen: filters, the loaded list with its dipendenti,
 * dates and mezzi, form state, counts, submit and error flags, and place search results. As a data
 * class it gets copy(), so one field can change while the rest stay the same.
 */
package com.example.ui.viewmodel

import com.example.data.local.LocalRapportino
import com.example.data.model.PlacePrediction
import com.example.data.model.VeicoloItem

/**
 * Every field has a default, so RapportiniUiState() is idle and empty: not loading or submitting,
 * empty lists, zero counts, filterTipo "tutti", and null retryingLocalId, errorMessage and
 * selectedRapportinoDetail.
 */
data class RapportiniUiState(
    val isLoading: Boolean = false,
    val retryingLocalId: Long? = null,
    // Filters
    val filterTab: String = "",
    val filterTipo: String = "tutti",
    val filterDate: String = "",
    val searchQuery: String = "",
    val showOnlyMine: Boolean = false,
    // User info
    val userName: String = "",
    // List
    val rapportiniList: List<LocalRapportino> = emptyList(),
    val availableDipendenti: List<String> = emptyList(),
    val availableDates: List<String> = emptyList(),
    val mezziList: List<VeicoloItem> = emptyList(),
    // Form
    val formState: RapportiniFormState = RapportiniFormState(),
    // Stats
    val unsyncedCount: Int = 0,
    val myRapportiniCount: Int = 0,
    // UI
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
    val selectedRapportinoDetail: LocalRapportino? = null,
    // Places search
    val placeSuggestions: List<PlacePrediction> = emptyList(),
    val isSearchingPlaces: Boolean = false
)
