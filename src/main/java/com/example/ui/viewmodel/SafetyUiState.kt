package com.example.ui.viewmodel

import com.example.data.model.AttestatoDipendente
import com.example.data.model.CorsoDipendente
import com.example.data.model.DocumentoSicurezza
import com.example.data.model.SafetyRiepilogo

// ────────────────────────────────────────────────────────────────────────────
// UI State
// ────────────────────────────────────────────────────────────────────────────

data class SafetyUiState(
    val isLoading: Boolean = false,
    val corsi: List<CorsoDipendente> = emptyList(),
    val attestati: List<AttestatoDipendente> = emptyList(),
    val documenti: List<DocumentoSicurezza> = emptyList(),
    val riepilogo: SafetyRiepilogo? = null,
    val downloadingId: Int? = null,
    val errorMessage: String? = null,
)
