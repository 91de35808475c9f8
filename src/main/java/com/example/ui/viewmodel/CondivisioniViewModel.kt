/*
 * Holds the sharing screen's state as one immutable snapshot in a StateFlow, which each action
 * replaces through copy inside update. Network actions launch in viewModelScope, call the
 * repository and fold onSuccess or onFailure into that snapshot. One-shot fields such as avviso,
 * appenaCreato and dettaglio stay set until the UI clears them with consumaAvviso, chiudiCreato or
 * chiudiDettaglio. Factory passes the repository into the constructor.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.model.ModificaAccesso
import com.example.data.model.NuovoAccesso
import com.example.data.repository.CondivisioniRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CondivisioniViewModel(
    private val repo: CondivisioniRepository
) : ViewModel() {

    /**
     * Mutable only inside this class; observers get the read-only view below.
     */
    private val _uiState = MutableStateFlow(CondivisioniUiState())
    val uiState: StateFlow<CondivisioniUiState> = _uiState.asStateFlow()

    /** Carica l'elenco accessi e le trattative. */
    fun carica() {
        viewModelScope.launch {
            // Clearing errore here keeps an earlier failure from showing during a new load.
            _uiState.update { it.copy(caricamento = true, errore = null) }
            repo.elenco().onSuccess { accessi ->
                _uiState.update { it.copy(caricamento = false, accessi = accessi) }
            }.onFailure { e ->
                _uiState.update { it.copy(caricamento = false, errore = e.message) }
            }
            // Runs only after the access list call has finished, in the same coroutine; only its
            // success changes state.
            repo.trattative().onSuccess { trattative ->
                _uiState.update { it.copy(trattative = trattative) }
            }
        }
    }

    /**
     * Only flips the flag kept in state.
     */
    fun toggleSoloAttivi() {
        _uiState.update { it.copy(soloAttivi = !it.soloAttivi) }
    }

    /** Crea un nuovo accesso; in caso di successo lo aggiunge in testa all'elenco e lo espone come creato. */
    fun crea(body: NuovoAccesso) {
        viewModelScope.launch {
            _uiState.update { it.copy(creazioneInCorso = true, avviso = null) }
            // The new entry is prepended, so a list [a, b] becomes [nuovo, a, b].
            repo.crea(body).onSuccess { nuovo ->
                _uiState.update { s ->
                    s.copy(
                        creazioneInCorso = false,
                        accessi = listOf(nuovo) + s.accessi,
                        appenaCreato = nuovo,
                    )
                }
            }.onFailure { e ->
                _uiState.update { it.copy(creazioneInCorso = false, avviso = e.message) }
            }
        }
    }

    fun chiudiCreato() {
        _uiState.update { it.copy(appenaCreato = null) }
    }

    // Only the latest detail request may fill the detail: an older one still in flight is cancelled.
    private var apertura: Job? = null

    /** Apre il dettaglio di un accesso. */
    fun apri(id: Int) {
        // Cancelling here means that after apri(1) then apri(2), only access 2's response can fill
        // the detail.
        apertura?.cancel()
        apertura = viewModelScope.launch {
            // Clearing dettaglio keeps the previous access from showing while the new one loads.
            _uiState.update { it.copy(caricamentoDettaglio = true, dettaglio = null, avviso = null) }
            repo.dettaglio(id).onSuccess { det ->
                _uiState.update { it.copy(caricamentoDettaglio = false, dettaglio = det) }
            }.onFailure { e ->
                _uiState.update { it.copy(caricamentoDettaglio = false, avviso = e.message) }
            }
        }
    }

    fun chiudiDettaglio() {
        _uiState.update { it.copy(dettaglio = null) }
    }

    /**
     * esito is the message put into avviso when the change succeeds.
     */
    fun modifica(id: Int, body: ModificaAccesso, esito: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(azioneInCorso = true, avviso = null) }
            // The updated access replaces the entry with the same id in the list, and in the open
            // detail only if that detail shows it; the later reload is applied only if the same
            // access is still open.
            repo.modifica(id, body).onSuccess { aggiornato ->
                _uiState.update { s ->
                    s.copy(
                        azioneInCorso = false,
                        accessi = s.accessi.map { if (it.id == aggiornato.id) aggiornato else it },
                        dettaglio = s.dettaglio?.let { d ->
                            if (d.accesso.id == aggiornato.id) d.copy(accesso = aggiornato) else d
                        },
                        avviso = esito,
                    )
                }
                // Ricarica il dettaglio dell'accesso modificato
                repo.dettaglio(id).onSuccess { det ->
                    _uiState.update { s -> if (s.dettaglio?.accesso?.id == id) s.copy(dettaglio = det) else s }
                }
            }.onFailure { e ->
                _uiState.update { it.copy(azioneInCorso = false, avviso = e.message) }
            }
        }
    }

    /**
     * Called once the UI has shown the message, so it does not appear again.
     */
    fun consumaAvviso() {
        _uiState.update { it.copy(avviso = null) }
    }

    /**
     * create ignores modelClass and returns a CondivisioniViewModel, so the cast holds only when
     * that class is requested.
     */
    class Factory(private val repository: CondivisioniRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CondivisioniViewModel(repository) as T
        }
    }
}
