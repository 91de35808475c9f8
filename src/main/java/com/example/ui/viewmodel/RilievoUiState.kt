package com.example.ui.viewmodel

import com.example.data.local.LocalCatalogoRilievo

// ────────────────────────────────────────────────────────────────────────────
// UI STATE
// ────────────────────────────────────────────────────────────────────────────

data class RilievoUiState(
    val tipologie: List<LocalCatalogoRilievo> = emptyList(),
    val catalogoInCaricamento: Boolean = false,              // loader catalogo
    val erroreCatalogo: String? = null,                      // errore catalogo
    val invioInCorso: Boolean = false,
    val analisiInCorso: Boolean = false,
)
