/*
 * Holds the safety screen state in one StateFlow and fills it from SafetyRepository calls launched
 * in viewModelScope. loadAll fetches corsi, attestati, documenti and riepilogo together, while
 * loadCorsi and loadDocumenti each refresh a single list. Every path copies the current state and
 * replaces only the fields it owns. Failures are stored in errorMessage instead of being thrown,
 * and the attestato download reports back through a callback while downloadingId marks it as in
 * progress.
 */
package com.example.ui.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.model.SafetyRiepilogo
import com.example.data.repository.SafetyRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import okhttp3.ResponseBody

class SafetyViewModel(private val repository: SafetyRepository) : ViewModel() {

    /**
     * The UI reads this state, and every update writes a copy so that fields the update doesn't
     * own are kept.
     */
    private val _uiState = MutableStateFlow(SafetyUiState())
    val uiState: StateFlow<SafetyUiState> = _uiState.asStateFlow()

    private val _toastEvent = MutableSharedFlow<String>()
    val toastEvent: SharedFlow<String> = _toastEvent.asSharedFlow()

    /** Aggiornamento all'avvio. */
    fun forceSync(context: Context) = loadAll()

    fun loadAll() {
        // Set before launching so the loading flag is visible at once, not only after the first
        // suspension.
        _uiState.value = _uiState.value.copy(isLoading = true)
        
        viewModelScope.launch {
            // The four requests run one after another in the same coroutine, so the total wait is
            // the sum of their durations.
            val corsiRes = repository.getCorsiDipendenti()
            val attestatiRes = repository.getAttestatiDipendenti()
            val documentiRes = repository.getDocumentiSicurezza()
            val riepilogoRes = repository.getRiepilogo()
            
            // Le richieste fallite mantengono i dati attuali e impostano errorMessage
            val corsi = corsiRes.getOrNull() ?: _uiState.value.corsi
            val attestati = attestatiRes.getOrNull() ?: _uiState.value.attestati
            val documenti = documentiRes.getOrNull() ?: _uiState.value.documenti
            val riepilogo: SafetyRiepilogo? = riepilogoRes.getOrNull() ?: _uiState.value.riepilogo
            // Picks the first failure in this fixed order: if attestati and riepilogo both fail,
            // the attestati message is shown. With no failure, the previous errorMessage is kept
            // rather than cleared.
            val error = listOf<Result<*>>(corsiRes, attestatiRes, documentiRes, riepilogoRes)
                .firstNotNullOfOrNull { it.exceptionOrNull() }
            
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                corsi = corsi,
                attestati = attestati,
                documenti = documenti,
                riepilogo = riepilogo,
                errorMessage = error?.let { it.message ?: "Errore caricamento dati" } ?: _uiState.value.errorMessage
            )
        }
    }

    /**
     * Replaces only corsi, filtered by search when one is given. It leaves isLoading alone, and on
     * failure the current list stays in place.
     */
    fun loadCorsi(search: String? = null) {
        viewModelScope.launch {
            repository.getCorsiDipendenti(search = search)
                .onSuccess { corsi ->
                    _uiState.value = _uiState.value.copy(corsi = corsi)
                }
                .onFailure { error ->
                    _uiState.value = _uiState.value.copy(errorMessage = error.message ?: "Errore caricamento corsi")
                }
        }
    }

    fun loadDocumenti(tipo: String? = null) {
        viewModelScope.launch {
            repository.getDocumentiSicurezza(tipo)
                .onSuccess { docs ->
                    _uiState.value = _uiState.value.copy(documenti = docs)
                }
                .onFailure { error ->
                    _uiState.value = _uiState.value.copy(errorMessage = error.message ?: "Errore caricamento documenti")
                }
        }
    }

    fun refresh() {
        loadAll()
    }

    /**
     * Marks id as downloading until the repository call returns, clears the mark, then passes the
     * Result to onResult. Only one id is tracked, so a second call overwrites the first mark.
     */
    fun downloadAttestato(id: Int, onResult: (Result<ResponseBody>) -> Unit) {
        _uiState.value = _uiState.value.copy(downloadingId = id)
        viewModelScope.launch {
            val result = repository.downloadAttestatoPdf(id)
            _uiState.value = _uiState.value.copy(downloadingId = null)
            onResult(result)
        }
    }

    class Factory(private val repository: SafetyRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SafetyViewModel(repository) as T
        }
    }
}
