/*
 * Holds the inventory screen's state as one immutable value: the session list with its loading and
 * error fields, the selected session's number and loaded detail, and the barcode recording step.
 */
package com.example.ui.viewmodel

import com.example.data.model.InventarioBarcodeLookup
import com.example.data.model.InventarioScan
import com.example.data.model.InventarioSessione
import com.example.data.model.InventarioSessioneDettaglio

/**
 * Every field has a default, so InventarioUiState() is an empty, idle state and nullable fields
 * stay null until set.
 */
data class InventarioUiState(
    val isLoading: Boolean = false,
    val sessioni: List<InventarioSessione> = emptyList(),
    val errorMessage: String? = null,

    // Dettaglio sessione selezionata
    val sessioneSelezionata: Int? = null,
    val dettaglio: InventarioSessioneDettaglio? = null,
    val isLoadingDettaglio: Boolean = false,

    // Stato registrazione barcode
    val isRecording: Boolean = false,
    /** Lookup del barcode scansionato. */
    val barcodeLookup: InventarioBarcodeLookup? = null,
    /** Ultima scansione registrata. */
    val lastRecordedScan: InventarioScan? = null,
)
