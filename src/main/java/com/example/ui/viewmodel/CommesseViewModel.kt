/*
 * Keeps the screen state for commesse, clienti and the materials catalogue in one CommesseUiState
 * flow, and changes it only by copying the current snapshot. Data comes from CommesseRepository.
 * The local commesse cache is collected for the life of the ViewModel. Refreshes, searches and
 * per-commessa loads run as coroutines in viewModelScope and write loading flags, results or error
 * text back into the state. Each full list sits next to a filtered list, and every query or filter
 * setter rebuilds that filtered list from the stored full list with the three filter functions at
 * the end. Per-commessa loads are recorded so that closing a commessa can cancel them.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.model.ArticoloMaterialeInfo
import com.example.data.model.ClienteInfo
import com.example.data.model.CommessaItem
import com.example.data.repository.CommesseRepository
import com.example.util.buildGruppiCategorie
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CommesseViewModel(
    private val repository: CommesseRepository
) : ViewModel() {

    /**
     * Internal, not private, so other code in the module can also write it. Every change here
     * replaces the whole snapshot through copy, so any field a copy does not name keeps its
     * current value.
     */
    internal val _uiState = MutableStateFlow(CommesseUiState())
    val uiState: StateFlow<CommesseUiState> = _uiState.asStateFlow()

    /**
     * Property initializers and init blocks run from top to bottom, so this block runs before
     * caricamentiCommessa further down exists. Calls added here must not reach the per-commessa
     * loaders, because those append to that list.
     */
    init {
        // 1. Osserva la cache locale delle commesse
        observeCommesse()
        // 2. Ricarica tutti i dati
        refreshAll()
    }

    /** Ricarica commesse, clienti, catalogo materiali e categorie in parallelo. */
    fun refreshAll() {
        // These are four independent coroutines, so their results can arrive in any order, and
        // each one writes only its own fields. A successful refreshCommesse also calls
        // refreshClienti a second time.
        refreshCommesse()
        refreshClienti()
        refreshArticoli()
        refreshArticoliCategorie()
    }

    /**
     * Runs for the life of viewModelScope. Each emission replaces commesseList, applies the
     * current search and cliente filter again and clears errorMessage, so a cache update also
     * hides an earlier refresh error.
     */
    private fun observeCommesse() {
        viewModelScope.launch {
            repository.allCommesseFlow.collect { items ->
                _uiState.value = _uiState.value.copy(
                    commesseList = items,
                    filteredList = filterList(items, _uiState.value.searchQuery, _uiState.value.selectedCommessaCliente),
                    errorMessage = null
                )
                // The customer chips come from the same list.
                CommesseClientiCollector(this@CommesseViewModel).emit(items)
            }
        }
    }

    /**
     * Filtering works only on the stored commesseList; the repository is not asked here.
     */
    fun setSearchQuery(query: String) {
        _uiState.value = _uiState.value.copy(
            searchQuery = query,
            filteredList = filterList(
                _uiState.value.commesseList,
                query,
                _uiState.value.selectedCommessaCliente
            )
        )
    }

    /** «Tutte» o vuoto = nessun filtro cliente. Altrimenti nome cliente. */
    fun setCommessaClienteFilter(cliente: String) {
        _uiState.value = _uiState.value.copy(
            selectedCommessaCliente = cliente,
            filteredList = filterList(
                _uiState.value.commesseList,
                _uiState.value.searchQuery,
                cliente
            )
        )
    }

    /**
     * Only the repository is called. The list in uiState changes when allCommesseFlow emits again
     * or a refresh replaces it, so the flag shows as flipped only after that.
     */
    fun toggleCommessaFavorite(item: CommessaItem) {
        viewModelScope.launch {
            repository.setCommessaFavorite(item.id, !item.isFavorite)
        }
    }

    /**
     * The local filter applies at once, and the query length then picks the extra step. An empty
     * query "" reloads the full list, a one-character query "r" stays local only, and "ro" or
     * longer also asks the server.
     */
    fun setClientiSearchQuery(query: String) {
        val local = filterClientiList(_uiState.value.clientiList, query)
        _uiState.value = _uiState.value.copy(
            clientiSearchQuery = query,
            filteredClientiList = local
        )
        if (query.length >= 2) {
            searchClientiRemote(query)
        } else if (query.isEmpty()) {
            refreshClienti()
        }
    }

    private fun searchClientiRemote(query: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoadingClienti = true)
            // The local fallback is computed after the reply, so it reflects clientiList as it is
            // at that moment.
            val result = repository.fetchClienti(query)
            // Se il server non restituisce nulla, teniamo la ricerca locale
            val local = filterClientiList(_uiState.value.clientiList, query)
            // Remote results go only into filteredClientiList, never into clientiList.
            result.onSuccess { clienti ->
                _uiState.value = _uiState.value.copy(
                    isLoadingClienti = false,
                    filteredClientiList = if (clienti.isNotEmpty()) clienti else local
                )
            }.onFailure {
                _uiState.value = _uiState.value.copy(
                    isLoadingClienti = false,
                    filteredClientiList = filterClientiList(_uiState.value.clientiList, query)
                )
            }
        }
    }

    fun setArticoliSearchQuery(query: String) {
        _uiState.value = _uiState.value.copy(
            articoliSearchQuery = query,
            filteredArticoliList = filterArticoliList(
                _uiState.value.articoliList,
                query,
                _uiState.value.selectedArticoloCategoria
            )
        )
    }

    /**
     * Like the rapportini, dossier and materiali loaders, this adds its Job to
     * caricamentiCommessa. A failure keeps the previous commessaDettaglio and sets dettaglioError,
     * with a fallback text when the exception has no message.
     */
    fun loadCommessaDettaglio(id: Int) {
        caricamentiCommessa += viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoadingDettaglio = true, dettaglioError = null)
            repository.getCommessaDettaglio(id).fold(
                onSuccess = { detail -> _uiState.value = _uiState.value.copy(isLoadingDettaglio = false, commessaDettaglio = detail) },
                onFailure = { e -> _uiState.value = _uiState.value.copy(isLoadingDettaglio = false, dettaglioError = e.message ?: "Errore caricamento costi commessa") }
            )
        }
    }

    // Loads of the open commessa: closing it cancels those still in flight, so none fills the next one.
    private val caricamentiCommessa = mutableListOf<Job>()

    /**
     * Cancels every recorded load (detail, rapportini, dossier, materiali) and empties the list,
     * which otherwise also keeps finished jobs. It clears only the detail fields; the other
     * sections have their own clear functions.
     */
    fun clearCommessaDettaglio() {
        caricamentiCommessa.forEach { it.cancel() }
        caricamentiCommessa.clear()
        _uiState.value = _uiState.value.copy(commessaDettaglio = null, dettaglioError = null)
    }

    fun loadCommessaRapportini(id: Int) {
        caricamentiCommessa += viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoadingCommessaRapportini = true, commessaRapportiniError = null)
            repository.getCommessaRapportini(id).fold(
                onSuccess = { list -> _uiState.value = _uiState.value.copy(isLoadingCommessaRapportini = false, commessaRapportini = list) },
                onFailure = { e -> _uiState.value = _uiState.value.copy(isLoadingCommessaRapportini = false, commessaRapportiniError = e.message ?: "Errore caricamento rapportini commessa") }
            )
        }
    }

    /**
     * Does not cancel a rapportini load that is still running; only clearCommessaDettaglio cancels
     * loads.
     */
    fun clearCommessaRapportini() {
        _uiState.value = _uiState.value.copy(commessaRapportini = emptyList(), commessaRapportiniError = null)
    }

    /**
     * Keyed by commessaId, and when two entries share an id the later one wins. A failure leaves
     * indicatori unchanged and reports nothing.
     */
    fun loadIndicatori() {
        viewModelScope.launch {
            repository.getIndicatoriCommesse().onSuccess { list ->
                // Indicatori indicizzati per id commessa
                _uiState.value = _uiState.value.copy(
                    indicatori = list.associateBy { it.commessaId }
                )
            }
        }
    }

    /**
     * The upload job is not added to caricamentiCommessa, so closing the commessa does not stop
     * it. On success it starts a recorded dossier reload for the same commessaId.
     */
    fun caricaDocumentoCommessa(commessaId: Int, nomeFile: String, tipoMime: String?, contenuto: ByteArray) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(caricamentoDocumentoInCorso = true, esitoCaricamentoDocumento = null, erroreCaricamentoDocumento = null)
            repository.caricaDocumentoCommessa(commessaId, nomeFile, tipoMime, contenuto).fold(
                onSuccess = { doc ->
                    _uiState.value = _uiState.value.copy(
                        caricamentoDocumentoInCorso = false,
                        esitoCaricamentoDocumento = doc.messaggio ?: "Documento archiviato nella commessa."
                    )
                    // Ricarica il dossier per mostrare il nuovo file
                    loadCommessaDossier(commessaId)
                },
                onFailure = { e ->
                    _uiState.value = _uiState.value.copy(caricamentoDocumentoInCorso = false, erroreCaricamentoDocumento = e.message ?: "Caricamento non riuscito")
                }
            )
        }
    }

    /**
     * Call this once the outcome has been shown; otherwise the same message stays in the state.
     */
    fun pulisciEsitoCaricamento() {
        _uiState.value = _uiState.value.copy(esitoCaricamentoDocumento = null, erroreCaricamentoDocumento = null)
    }

    fun loadCommessaDossier(id: Int) {
        caricamentiCommessa += viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoadingDossier = true, dossierError = null)
            repository.getCommessaDossier(id).fold(
                onSuccess = { dossier -> _uiState.value = _uiState.value.copy(isLoadingDossier = false, commessaDossier = dossier) },
                onFailure = { e -> _uiState.value = _uiState.value.copy(isLoadingDossier = false, dossierError = e.message ?: "Errore caricamento dossier commessa") }
            )
        }
    }

    fun loadCommessaMateriali(id: Int) {
        caricamentiCommessa += viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoadingCommessaMateriali = true, commessaMaterialiError = null)
            repository.getCommessaMateriali(id).fold(
                onSuccess = { list -> _uiState.value = _uiState.value.copy(isLoadingCommessaMateriali = false, commessaMateriali = list) },
                onFailure = { e -> _uiState.value = _uiState.value.copy(isLoadingCommessaMateriali = false, commessaMaterialiError = e.message ?: "Errore caricamento materiali commessa") }
            )
        }
    }

    fun clearCommessaMateriali() {
        _uiState.value = _uiState.value.copy(commessaMateriali = emptyList(), commessaMaterialiError = null)
    }

    fun clearCommessaDossier() {
        _uiState.value = _uiState.value.copy(commessaDossier = null, dossierError = null)
    }

    /**
     * selectedClientId is set and clientCommesse emptied before the launch, so the loading state
     * appears at once. A failure is written to dettaglioError, the same field the commessa detail
     * uses.
     */
    fun loadClientCommesse(clientId: Int) {
        _uiState.value = _uiState.value.copy(isLoadingClientCommesse = true, selectedClientId = clientId, clientCommesse = null)
        viewModelScope.launch {
            repository.getClientiCommesse(clientId).fold(
                onSuccess = { resp -> _uiState.value = _uiState.value.copy(isLoadingClientCommesse = false, clientCommesse = resp) },
                onFailure = { err -> _uiState.value = _uiState.value.copy(isLoadingClientCommesse = false, dettaglioError = err.message ?: "Errore caricamento commesse cliente") }
            )
        }
    }

    /** Carica il riepilogo costi del cliente. */
    fun loadClientCosti(clientId: Int) {
        // A failure only clears the loading flag; clientCosti stays null and no error is
        // exposed.
        _uiState.value = _uiState.value.copy(
            isLoadingClientCosti = true,
            clientCosti = null
        )
        viewModelScope.launch {
            repository.getClientiCosti(clientId).fold(
                onSuccess = { resp ->
                    _uiState.value = _uiState.value.copy(
                        isLoadingClientCosti = false,
                        clientCosti = resp
                    )
                },
                onFailure = { _ ->
                    _uiState.value = _uiState.value.copy(isLoadingClientCosti = false)
                }
            )
        }
    }

    /**
     * Resets the flags of both client loads without cancelling their coroutines, so a reply that
     * arrives later still fills clientCommesse or clientCosti.
     */
    fun clearClientData() {
        _uiState.value = _uiState.value.copy(
            clientCommesse = null,
            clientCosti = null,
            isLoadingClientCommesse = false,
            isLoadingClientCosti = false,
            selectedClientId = null
        )
    }

    /**
     * The current search text goes to the repository, and is then applied again locally, together
     * with the cliente filter, to the returned items. On failure the previous lists stay, and
     * errorMessage takes the exception message, which may be null.
     */
    fun refreshCommesse() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)
            repository.refreshCommesse(_uiState.value.searchQuery).fold(
                onSuccess = { items ->
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        commesseList = items,
                        filteredList = filterList(items, _uiState.value.searchQuery, _uiState.value.selectedCommessaCliente)
                    )
                    // A cascata dopo le commesse prendiamo i clienti
                    refreshClienti()
                },
                onFailure = { exception ->
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        errorMessage = exception.message
                    )
                }
            )
        }
    }

    /**
     * The fetch uses searchQuery, which is empty by default, but the filtered list is rebuilt with
     * clientiSearchQuery from the state, so the two can differ. A failure keeps the old lists.
     */
    fun refreshClienti(searchQuery: String = "") {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoadingClienti = true)
            repository.fetchClienti(searchQuery).fold(
                onSuccess = { clienti ->
                    _uiState.value = _uiState.value.copy(
                        clientiList = clienti,
                        filteredClientiList = filterClientiList(clienti, _uiState.value.clientiSearchQuery),
                        isLoadingClienti = false
                    )
                },
                onFailure = {
                    _uiState.value = _uiState.value.copy(
                        isLoadingClienti = false
                    )
                }
            )
        }
    }

    /**
     * Counts are keyed by category text that is trimmed but keeps its case: "Viti", "Viti " and
     * "viti" give {"Viti"=2, "viti"=1}.
     */
    fun refreshArticoli() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoadingArticoli = true)
            repository.fetchArticoliMateriali().fold(
                onSuccess = { list ->
                    val catFreq = list
                        .groupingBy { it.categoria.trim() }
                        .eachCount()
                    _uiState.value = _uiState.value.copy(
                        isLoadingArticoli = false,
                        articoliList = list,
                        articoliConteggi = catFreq,
                        filteredArticoliList = filterArticoliList(
                            list,
                            _uiState.value.articoliSearchQuery,
                            _uiState.value.selectedArticoloCategoria
                        )
                    )
                },
                onFailure = {
                    _uiState.value = _uiState.value.copy(isLoadingArticoli = false)
                }
            )
        }
    }

    /**
     * articoliCategorie stores the sorted copy, while buildGruppiCategorie receives the list in
     * the order the repository returned it.
     */
    fun refreshArticoliCategorie() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoadingArticoliCategorie = true)
            repository.fetchMaterialiCategories().fold(
                onSuccess = { list ->
                    _uiState.value = _uiState.value.copy(
                        isLoadingArticoliCategorie = false,
                        articoliCategorie = list.sorted(),
                        articoliGruppi = buildGruppiCategorie(list)
                    )
                },
                onFailure = {
                    _uiState.value = _uiState.value.copy(isLoadingArticoliCategorie = false)
                }
            )
        }
    }

    /**
     * Like the search setter, this only filters the stored articoliList again.
     */
    fun onArticoloCategoriaChange(categoria: String) {
        _uiState.value = _uiState.value.copy(
            selectedArticoloCategoria = categoria,
            filteredArticoliList = filterArticoliList(
                _uiState.value.articoliList,
                _uiState.value.articoliSearchQuery,
                categoria
            )
        )
    }

    /**
     * Matches the trimmed, lower-cased query as a substring of codice, descrizione, clienteNome or
     * indirizzo; a null field never matches.
     */
    internal fun filterList(
        list: List<CommessaItem>,
        query: String,
        cliente: String
    ): List<CommessaItem> {
        val qLower = query.trim().lowercase()
        var result = if (query.isBlank()) list else {
            list.filter {
                (it.codice?.lowercase()?.contains(qLower) == true) ||
                (it.descrizione?.lowercase()?.contains(qLower) == true) ||
                        (it.clienteNome?.lowercase()?.contains(qLower) == true) ||
                        (it.indirizzo?.lowercase()?.contains(qLower) == true)
            }
        }
        // A blank name or "Tutte" in any case means no cliente filter. Any other value must equal
        // effectiveClienteNome exactly, including case.
        if (cliente.isNotBlank() && !cliente.equals("Tutte", ignoreCase = true)) {
            result = result.filter { it.effectiveClienteNome == cliente }
        }
        // Items that have a dataCreazione come first, newest first, then those without one, and
        // ties fall back to ascending id. For example, id 5 with no date, id 3 with an older date
        // and id 1 with a newer date sort as 1, 3, 5.
        return result.sortedWith(
            compareByDescending<CommessaItem> { it.dataCreazione != null }
                .thenByDescending { it.dataCreazione }
                .thenBy { it.id }
        )
    }

    /**
     * A blank query returns the given list itself. Otherwise an entry is kept when the query
     * appears in effectiveRagioneSociale, citta, effectivePiva or email, and email is the only
     * field allowed to be null.
     */
    private fun filterClientiList(
        list: List<ClienteInfo>,
        query: String
    ): List<ClienteInfo> {
        if (query.isBlank()) return list
        val qLower = query.trim().lowercase()
        return list.filter {
            it.effectiveRagioneSociale.lowercase().contains(qLower) ||
            it.citta.lowercase().contains(qLower) ||
            it.effectivePiva.lowercase().contains(qLower) ||
            (it.email?.lowercase()?.contains(qLower) == true)
        }
    }

    /**
     * The category test runs first. It is trimmed and case-insensitive, and blank or "Tutte" means
     * every category. After that, a blank query keeps the item; otherwise the query must appear in
     * nome, codice, categoria or note. For example, category " viti" keeps an item filed under
     * "Viti " only if a query such as "m6" appears in one of those four fields.
     */
    private fun filterArticoliList(
        list: List<ArticoloMaterialeInfo>,
        query: String,
        categoria: String
    ): List<ArticoloMaterialeInfo> {
        val qLower = query.trim().lowercase()
        val cat = categoria.trim()
        return list.filter { art ->
            val catOk =
                cat.isBlank() || cat.equals("Tutte", ignoreCase = true) ||
                        art.categoria.trim().equals(cat, ignoreCase = true)
            if (!catOk) return@filter false
            if (qLower.isBlank()) true else
                (art.nome.lowercase().contains(qLower)) ||
                    (art.codice.lowercase().contains(qLower)) ||
                    (art.categoria.lowercase().contains(qLower)) ||
                    (art.note.lowercase().contains(qLower))
        }
    }

    /**
     * create ignores modelClass and always builds a CommesseViewModel with the given repository.
     * Use it only to request this class, because any other requested type would still receive a
     * CommesseViewModel through the unchecked cast.
     */
    class Factory(
        private val repository: CommesseRepository
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CommesseViewModel(repository) as T
        }
    }
}
