package com.example.ui.viewmodel

import com.example.data.model.AccessoDettaglio
import com.example.data.model.AccessoTemporaneo
import com.example.data.model.TrattativaRiga

/**
 * Stato della schermata delle condivisioni:
 *  - [accessi] la lista degli accessi temporanei;
 *  - [soloAttivi] indica se mostrare solo gli accessi attivi;
 *  - [trattative] le trattative usate nella creazione di un accesso;
 *  - [appenaCreato] l'accesso appena creato;
 *  - [dettaglio] il dettaglio dell'accesso selezionato.
 */
data class CondivisioniUiState(
    val caricamento: Boolean = false,
    val errore: String? = null,
    val accessi: List<AccessoTemporaneo> = emptyList(),
    val soloAttivi: Boolean = true,
    val trattative: List<TrattativaRiga> = emptyList(),
    val creazioneInCorso: Boolean = false,
    val appenaCreato: AccessoTemporaneo? = null,
    val dettaglio: AccessoDettaglio? = null,
    val caricamentoDettaglio: Boolean = false,
    val azioneInCorso: Boolean = false,
    val avviso: String? = null
)
