/*
 * Holds one immutable snapshot of what the commesse screens show: the commesse list with its
 * search text and client filter, the clients and articles lists with their own searches and
 * article categories, and the detail, rapportini, materials, dossier and per-client data for a
 * selected item. The commesse, clients and articles sections each keep a full list beside a
 * filtered list. Sections carry their own loading flags and nullable error strings, so one can
 * load or fail while the others keep their data. Every property is a val, so a change means
 * building a new instance, usually through the generated copy function.
 */
package com.example.ui.viewmodel

import com.example.data.model.ClienteCommesseResponse
import com.example.data.model.ClienteCostiResponse
import com.example.data.model.CommessaDettaglio
import com.example.data.model.CommessaItem
import com.example.data.model.CommessaMaterialeItem
import com.example.data.model.CommessaRapportinoItem
import com.example.data.model.DossierCommessa
import com.example.data.model.IndicatoreCommessa

/**
 * Every property has a default, so CommesseUiState() is an idle state with empty lists and maps,
 * null detail objects and errors, and "Tutte" as both the selected commessa client and the
 * selected article category. Document upload has its own in-progress flag plus separate nullable
 * outcome and error strings.
 */
data class CommesseUiState(
    val isLoading: Boolean = false,
    val searchQuery: String = "",
    val commesseList: List<CommessaItem> = emptyList(),
    val filteredList: List<CommessaItem> = emptyList(),
    // filtro cliente selezionato
    val selectedCommessaCliente: String = "Tutte",
    val availableCommesseClienti: List<String> = emptyList(),
    // ── Lista clienti ─────────────────────────────────────────────────────────
    val clientiSearchQuery: String = "",
    val clientiList: List<com.example.data.model.ClienteInfo> = emptyList(),
    val filteredClientiList: List<com.example.data.model.ClienteInfo> = emptyList(),
    val isLoadingClienti: Boolean = false,
    // ── Lista articoli ────────────────────────────────────────────────────────
    val articoliSearchQuery: String = "",
    val articoliList: List<com.example.data.model.ArticoloMaterialeInfo> = emptyList(),
    val filteredArticoliList: List<com.example.data.model.ArticoloMaterialeInfo> = emptyList(),
    val isLoadingArticoli: Boolean = false,
    val articoliCategorie: List<String> = emptyList(),
    val articoliGruppi: List<com.example.util.CategoriaGruppo> = emptyList(),
    val articoliConteggi: Map<String, Int> = emptyMap(),
    val selectedArticoloCategoria: String = "Tutte",
    val isLoadingArticoliCategorie: Boolean = false,
    val commessaDettaglio: CommessaDettaglio? = null,
    val isLoadingDettaglio: Boolean = false,
    val dettaglioError: String? = null,
    val commessaRapportini: List<CommessaRapportinoItem> = emptyList(),
    val isLoadingCommessaRapportini: Boolean = false,
    val commessaRapportiniError: String? = null,
    val indicatori: Map<Int, IndicatoreCommessa> = emptyMap(),
    val commessaDossier: DossierCommessa? = null,
    val caricamentoDocumentoInCorso: Boolean = false,
    val esitoCaricamentoDocumento: String? = null,
    val erroreCaricamentoDocumento: String? = null,
    val isLoadingDossier: Boolean = false,
    val dossierError: String? = null,
    val commessaMateriali: List<CommessaMaterialeItem> = emptyList(),
    val isLoadingCommessaMateriali: Boolean = false,
    val commessaMaterialiError: String? = null,
    val clientCommesse: ClienteCommesseResponse? = null,
    val clientCosti: ClienteCostiResponse? = null,
    val isLoadingClientCommesse: Boolean = false,
    val isLoadingClientCosti: Boolean = false,
    val selectedClientId: Int? = null,
    val errorMessage: String? = null
)
