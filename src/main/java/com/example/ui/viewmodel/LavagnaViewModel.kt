/*
 * Keeps the state of the board-note screen in one flow and changes it only through copy updates.
 * Each action runs a repository call in a coroutine, sets a busy flag first and clears it on both
 * success and failure. Results reach the UI as one-shot fields. The UI must clear each one with
 * its matching consuma method after handling it.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.model.NuovoTaskLavagna
import com.example.data.repository.LavagnaRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LavagnaViewModel(private val repo: LavagnaRepository) : ViewModel() {

    private val _uiState = MutableStateFlow(LavagnaUiState())
    val uiState: StateFlow<LavagnaUiState> = _uiState.asStateFlow()

    /** Carica la rubrica operatori. */
    fun caricaOperatori() {
        viewModelScope.launch {
            _uiState.update { it.copy(caricamentoOperatori = true, erroreOperatori = null) }
            // sortedBy on a Boolean puts false before true, so entries where eUfficio() is true
            // come first. The sort is stable, so [A, B(office)] becomes [B, A] and the rest keep
            // the repository order.
            repo.operatori().fold(
                onSuccess = { lista ->
                    // Ufficio in cima.
                    val ordinata = lista.sortedBy { !it.eUfficio() }
                    _uiState.update { it.copy(caricamentoOperatori = false, operatori = ordinata) }
                },
                onFailure = { ex -> _uiState.update { it.copy(caricamentoOperatori = false, erroreOperatori = ex.message) } },
            )
        }
    }

    /** Inserisce la nota sulla lavagna; resta al palo se gia un invio e' in corso (vedi [uiState]). */
    fun crea(body: NuovoTaskLavagna) {
        // Ignores the call while an earlier submission's flag is still true.
        if (_uiState.value.invioInCorso) return
        viewModelScope.launch {
            // Clears any earlier warning so a new failure message replaces it.
            _uiState.update { it.copy(invioInCorso = true, avviso = null) }
            repo.crea(body).fold(
                onSuccess = { creato ->
                    _uiState.update { it.copy(invioInCorso = false, creato = creato) }
                },
                onFailure = { ex ->
                    _uiState.update { it.copy(invioInCorso = false, avviso = ex.message ?: "Errore nell'inserimento") }
                },
            )
        }
    }

    /**
     * Clears the warning so the UI does not show the same message again.
     */
    fun consumaAvviso() = _uiState.update { it.copy(avviso = null) }
    fun consumaCreato() = _uiState.update { it.copy(creato = null) }

    /** Factory che passa il Repository al ViewModel. */
    class Factory(private val repository: LavagnaRepository) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked because the factory returns a LavagnaViewModel whatever modelClass
         * is requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = LavagnaViewModel(repository) as T
    }
}
