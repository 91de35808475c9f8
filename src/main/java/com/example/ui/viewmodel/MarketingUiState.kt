package com.example.ui.viewmodel

import com.example.data.model.LeadDettaglio
import com.example.data.model.LeadRiga
import com.example.data.model.LeadStage

/**
 * Stato della sezione marketing, in due parti:
 *  - lista: [righe]/[totale]/[stages]/[perStage]/[code] + i filtri [ricerca]/[coda]/[stage].
 *  - dettaglio: [dettaglio]/[caricamentoDettaglio]/[erroreDettaglio]/[salvataggio],
 *    separato da [righe] su un lead alla volta.
 */
data class MarketingUiState(
    val caricamento: Boolean = false,
    val errore: String? = null,
    val righe: List<LeadRiga> = emptyList(),
    val totale: Int = 0,
    val stages: List<LeadStage> = emptyList(),
    val perStage: Map<String, Int> = emptyMap(),
    val code: Map<String, Int> = emptyMap(),
    // Filtri attivi (ricerca, coda, stage).
    val ricerca: String = "",
    val coda: String = "",
    val stage: String = "",
    // Scheda lead aperta — null = nessuna.
    val dettaglio: LeadDettaglio? = null,
    val caricamentoDettaglio: Boolean = false,
    val erroreDettaglio: String? = null,
    val salvataggio: Boolean = false,
)
