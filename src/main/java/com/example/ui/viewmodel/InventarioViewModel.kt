/*
 * Holds the state of the inventory-session screens and runs their actions against
 * InventarioRepository. Each action launches a coroutine in viewModelScope, waits for the
 * repository's Result, then writes a new InventarioUiState copy into uiState or sends a message on
 * toastEvent. Scans and closing need a selected session in sessioneSelezionata, which openSessione
 * sets and closeSessioneView clears. Successful writes trigger a reload: creating a session
 * reloads the list, and recording a scan reloads the detail. Closing a session goes back to the
 * list.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.repository.InventarioRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class InventarioViewModel(private val repository: InventarioRepository) : ViewModel() {

    private val _uiState = MutableStateFlow(InventarioUiState())
    val uiState: StateFlow<InventarioUiState> = _uiState.asStateFlow()

    /**
     * A default MutableSharedFlow has no replay, so a message emitted while nothing collects
     * toastEvent is dropped and never shown later.
     */
    private val _toastEvent = MutableSharedFlow<String>()
    val toastEvent: SharedFlow<String> = _toastEvent.asSharedFlow()

    /**
     * The session list starts loading as soon as the ViewModel is built.
     */
    init {
        loadSessioni()
    }

    fun loadSessioni() {
        viewModelScope.launch {
            // errorMessage is cleared before the fetch, so an old error does not stay on screen
            // next to new data.
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            repository.getSessioni()
                .onSuccess { list -> _uiState.update { it.copy(isLoading = false, sessioni = list) } }
                .onFailure { err -> _uiState.update { it.copy(isLoading = false, errorMessage = err.message ?: "Errore di rete") } }
        }
    }

    fun createSessione(warehouseLocation: String, notes: String) {
        viewModelScope.launch {
            repository.createSessione(warehouseLocation, notes)
                .onSuccess { 
                    _toastEvent.emit("Sessione ${it.id} creata")
                    loadSessioni()
                }
                .onFailure { err -> _toastEvent.emit(err.message ?: "Errore creazione sessione") }
        }
    }

    fun openSessione(id: Int) {
        // dettaglio and barcodeLookup are reset so the previous session's detail and product are
        // not shown while the new detail loads.
        _uiState.update { it.copy(sessioneSelezionata = id, dettaglio = null, barcodeLookup = null) }
        loadDettaglio(id)
    }

    fun closeSessioneView() {
        _uiState.update { it.copy(sessioneSelezionata = null, dettaglio = null, barcodeLookup = null) }
        loadSessioni()
    }

    fun loadDettaglio(id: Int) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingDettaglio = true, errorMessage = null) }
            repository.getSessioneDettaglio(id)
                .onSuccess { dettaglio ->
                    _uiState.update { it.copy(isLoadingDettaglio = false, dettaglio = dettaglio) }
                }
                .onFailure { err ->
                    _uiState.update { it.copy(isLoadingDettaglio = false, errorMessage = err.message ?: "Errore caricamento sessione") }
                }
        }
    }

    fun lookupBarcode(barcode: String) {
        viewModelScope.launch {
            // The old result is cleared first, so a failed lookup leaves no product on screen;
            // that failure goes to a toast and not to errorMessage.
            _uiState.update { it.copy(barcodeLookup = null) }
            repository.lookupByBarcode(barcode)
                .onSuccess { lookup ->
                    _uiState.update { it.copy(barcodeLookup = lookup) }
                }
                .onFailure { err ->
                    _toastEvent.emit(err.message ?: "Barcode non trovato")
                }
        }
    }

    fun clearBarcodeLookup() {
        _uiState.update { it.copy(barcodeLookup = null) }
    }

    fun recordScan(barcode: String, countedQuantity: String) {
        // With no session selected the call does nothing. The id is read before the launch, so the
        // later reload of the detail uses that same session.
        val sessionId = _uiState.value.sessioneSelezionata ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isRecording = true) }
            repository.recordScan(sessionId, null, barcode, countedQuantity)
                .onSuccess { scan ->
                    _uiState.update { it.copy(isRecording = false, barcodeLookup = null, lastRecordedScan = scan) }
                    _toastEvent.emit("Conteggio registrato")
                    // The detail is fetched again so its counts include the scan just recorded.
                    loadDettaglio(sessionId)
                }
                .onFailure { err ->
                    _uiState.update { it.copy(isRecording = false) }
                    _toastEvent.emit(err.message ?: "Errore registrazione conteggio")
                }
        }
    }

    fun closeSessione() {
        val sessionId = _uiState.value.sessioneSelezionata ?: return
        viewModelScope.launch {
            repository.closeSessione(sessionId)
                .onSuccess {
                    _toastEvent.emit("Sessione chiusa")
                    // Clearing the selection also reloads the session list.
                    closeSessioneView()
                }
                .onFailure { err ->
                    _toastEvent.emit(err.message ?: "Errore chiusura sessione")
                }
        }
    }

    /**
     * Builds an InventarioViewModel from the given repository whatever modelClass is requested.
     */
    class Factory(private val repository: InventarioRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return InventarioViewModel(repository) as T
        }
    }
}
