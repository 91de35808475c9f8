/*
 * Keeps every report form field in one immutable value; numeric inputs stay strings, and
 * coordinates, selections and both editing ids stay null until set.
 */
package com.example.ui.viewmodel

import com.example.data.model.CommessaItem
import com.example.data.model.MaterialeRigaRapportino
import com.example.data.model.VeicoloItem

/**
 * A default instance is a blank form with hours "8.0", transfer hours "0" and empty lists; every
 * property is val, so a change needs copy or a new instance.
 */
data class RapportiniFormState(
    val selectedCommessa: CommessaItem? = null,
    val description: String = "",
    val hoursWorked: String = "8.0",
    val dateStr: String = "",
    val notes: String = "",
    val latitude: Double? = null,
    val longitude: Double? = null,
    val luogoCantiere: String = "",
    val materiali: List<MaterialeRigaRapportino> = emptyList(),
    val photoUris: List<String> = emptyList(),
    val isLocatingGps: Boolean = false,
    val editingLocalId: Long? = null,
    val editingRemoteId: Int? = null,
    val selectedMezzo: VeicoloItem? = null,
    val oreTrasferimento: String = "0",
    val trasferta: Boolean = false,
    val pausaPranzo: String = "30min"
)
