/*
 * Holds the state of a preventivi screen in one StateFlow that the UI observes, and sends one-off
 * toast texts through a SharedFlow. Creation reads the user's role and permission flags from the
 * repository and starts the first list load. Changes to the search text or stato filter store the
 * new value and then reload, and each new load cancels the one still running. Selecting an item
 * stores it and fetches its detail in a separate job, which a later selection or a clear cancels.
 * Stato changes touch only the in-memory list and selection, then announce the change with a
 * toast.
 */
package com.example.ui.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.model.PreventivoItem
import com.example.data.repository.PreventiviRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PreventiviViewModel(private val repository: PreventiviRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(PreventiviUiState())
    val uiState: StateFlow<PreventiviUiState> = _uiState.asStateFlow()

    /**
     * With no replay or buffer, an emit made while nothing is collecting is dropped, so a toast is
     * seen only by a UI that is collecting at that moment.
     */
    private val _toastEvent = MutableSharedFlow<String>()
    val toastEvent: SharedFlow<String> = _toastEvent.asSharedFlow()

    /** The load in flight: a newer one cancels it, so an older answer never overwrites a newer search. */
    private var caricamento: Job? = null

    /** The detail load in flight: a newer selection or a clear cancels it. */
    private var caricamentoDettaglio: Job? = null

    init {
        updateUserInfo()
        loadPreventivi()
    }

    /** Aggiornamento all'avvio: ruolo dell'utente e lista. */
    fun forceSync(context: Context) {
        updateUserInfo()
        loadPreventivi()
    }

    /**
     * The repository values are copied once per call and not observed, so later changes there show
     * up only when this runs again.
     */
    fun updateUserInfo() {
        _uiState.update {
            it.copy(
                userRole = repository.userRole,
                userType = repository.userType,
                isClientUser = repository.isClientUser,
                canApprove = repository.canApproveOrModifyPreventivo(),
                canViewTotals = repository.canViewFinancialTotals()
            )
        }
    }

    fun loadPreventivi() {
        caricamento?.cancel()
        caricamento = viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            // The state is read after the update above, so the query and filter are the latest
            // ones stored by the change handlers.
            val state = _uiState.value
            // A blank query or the "tutti" filter becomes null, so the repository gets no filter;
            // for example "  " is sent as null.
            val query = if (state.searchQuery.isBlank()) null else state.searchQuery
            val stato = if (state.selectedStato == "tutti") null else state.selectedStato

            // On failure the previous list is kept, and only the loading flag and the error text
            // change.
            repository.getPreventivi(query, stato).onSuccess { list ->
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        preventivi = list
                    )
                }
            }.onFailure { e ->
                _uiState.update { it.copy(isLoading = false, errorMessage = e.message ?: "Errore caricamento preventivi") }
            }
        }
    }

    /**
     * Every change triggers a reload, so each keystroke starts its own request and cancels the
     * previous one.
     */
    fun onSearchQueryChange(query: String) {
        // The query is stored before the reload because loadPreventivi reads it from the state.
        _uiState.update { it.copy(searchQuery = query) }
        loadPreventivi()
    }

    fun onStatoFilterChange(stato: String) {
        _uiState.update { it.copy(selectedStato = stato) }
        loadPreventivi()
    }

    fun selectPreventivo(item: PreventivoItem) {
        // The item is stored at once, so the screen has it while its detail is still loading.
        _uiState.update { it.copy(selectedPreventivo = item) }
        loadPreventivoDettaglio(item.id)
    }

    fun clearSelection() {
        // Cancelling first stops a late detail response from filling selectedDettaglio again after
        // the clear.
        caricamentoDettaglio?.cancel()
        _uiState.update {
            it.copy(
                selectedPreventivo = null,
                selectedDettaglio = null,
                isLoadingDettaglio = false,
                dettaglioError = null
            )
        }
    }

    fun loadPreventivoDettaglio(id: Int) {
        caricamentoDettaglio?.cancel()
        caricamentoDettaglio = viewModelScope.launch {
            _uiState.update { it.copy(isLoadingDettaglio = true, dettaglioError = null) }
            repository.getPreventivoDettaglio(id).onSuccess { dettaglio ->
                _uiState.update {
                    it.copy(
                        selectedDettaglio = dettaglio,
                        isLoadingDettaglio = false
                    )
                }
            }.onFailure { e ->
                _uiState.update {
                    it.copy(
                        isLoadingDettaglio = false,
                        dettaglioError = e.message ?: "Errore caricamento dettaglio preventivo"
                    )
                }
            }
        }
    }

    fun updateStato(id: Int, newStato: String) {
        viewModelScope.launch {
            // Aggiornamento solo locale, senza chiamata al repository
            val currentList = _uiState.value.preventivi.map { 
                if (it.id == id) it.copy(stato = newStato) else it 
            }
            val currentSelected = _uiState.value.selectedPreventivo
            // A null selection stays null, because null never equals an Int id.
            val updatedSelected = if (currentSelected?.id == id) {
                currentSelected.copy(stato = newStato)
            } else currentSelected

            _uiState.update { it.copy(preventivi = currentList, selectedPreventivo = updatedSelected) }

            // Known codes get a readable label, for example "in_revisione" becomes "In Revisione",
            // while any other code is shown as it is.
            val statoLabel = when (newStato) {
                "approvato" -> "Approvato"
                "rifiutato" -> "Rifiutato"
                "in_revisione" -> "In Revisione"
                else -> newStato
            }
            _toastEvent.emit("Stato preventivo aggiornato a $statoLabel")
        }
    }

    class Factory(private val repository: PreventiviRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // This check also passes when a supertype of PreventiviViewModel is requested, and the
            // unchecked cast to T relies on that.
            if (modelClass.isAssignableFrom(PreventiviViewModel::class.java)) {
                return PreventiviViewModel(repository) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
    }
}
