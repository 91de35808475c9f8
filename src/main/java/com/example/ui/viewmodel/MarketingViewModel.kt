package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.repository.MarketingRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Marketing: pipeline, code di lavoro ed elenco lead.
 */
class MarketingViewModel(private val repo: MarketingRepository) : ViewModel() {

    private val _uiState = MutableStateFlow(MarketingUiState())
    val uiState: StateFlow<MarketingUiState> = _uiState.asStateFlow()

    /** Carica pipeline + code + lista iniziale. */
    fun caricaBase() {
        viewModelScope.launch {
            // The summary request starts only after the options call has finished. A failure of
            // either one leaves the current state unchanged and shows no error.
            repo.opzioni().onSuccess { opz ->
                _uiState.update { it.copy(stages = opz.stages) }
            }
            repo.riepilogo().onSuccess { r ->
                _uiState.update { it.copy(perStage = r.perStage, code = r.code) }
            }
        }
        // The list load runs in its own coroutine, so it does not wait for the options or the
        // summary to arrive.
        aggiorna()
    }

    /**
     * This only stores the text. The list is reloaded when applicaRicerca is called.
     */
    fun cercaTesto(t: String) = _uiState.update { it.copy(ricerca = t) }
    fun applicaRicerca() = aggiorna()

    /** Le code e gli stage si escludono: scegliere l'uno resetta l'altro. */
    fun scegliCoda(k: String) {
        _uiState.update { it.copy(coda = k, stage = "") }
        aggiorna()
    }

    fun scegliStage(k: String) {
        _uiState.update { it.copy(stage = k, coda = "") }
        aggiorna()
    }

    // Only the latest list request may fill the list: an older one still in flight is cancelled.
    private var elenco: Job? = null

    fun aggiorna() {
        // The filters are read when the call is made, before the coroutine starts, so later edits
        // do not change this request.
        val s = _uiState.value
        elenco?.cancel()
        elenco = viewModelScope.launch {
            _uiState.update { it.copy(caricamento = true, errore = null) }
            repo.elenco(q = s.ricerca, stage = s.stage, coda = s.coda)
                .onSuccess { e ->
                    _uiState.update { it.copy(caricamento = false, righe = e.righe, totale = e.totale) }
                }
                .onFailure { e -> _uiState.update { it.copy(caricamento = false, errore = e.message ?: "Errore") } }
        }
    }

    // Only the latest detail request may fill the detail: an older one still in flight is cancelled.
    private var dettaglio: Job? = null

    /** Apre il dettaglio del lead. */
    fun apriLead(id: Int) {
        dettaglio?.cancel()
        dettaglio = viewModelScope.launch {
            // The old detail is cleared first so that the previous lead is not shown while the new
            // one loads.
            _uiState.update { it.copy(dettaglio = null, caricamentoDettaglio = true, erroreDettaglio = null) }
            repo.dettaglio(id)
                .onSuccess { d -> _uiState.update { it.copy(dettaglio = d, caricamentoDettaglio = false) } }
                .onFailure { e -> _uiState.update { it.copy(caricamentoDettaglio = false, erroreDettaglio = e.message ?: "Errore") } }
        }
    }

    fun cambiaStato(id: Int, stage: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(salvataggio = true) }
            repo.cambiaStato(id, stage)
                .onSuccess {
                    _uiState.update { it.copy(salvataggio = false) }
                    // Both reloads launch separately and run at the same time, because the new
                    // stage changes the lead and the list.
                    apriLead(id)
                    aggiorna()
                }
                .onFailure { e -> _uiState.update { it.copy(salvataggio = false, erroreDettaglio = e.message) } }
        }
    }

    /**
     * Registra un'annotazione del tipo dato sul lead; se riesce chiama [fatto]
     * e riapre il dettaglio del lead.
     */
    fun annota(id: Int, tipo: String, testo: String, fatto: () -> Unit) {
        viewModelScope.launch {
            _uiState.update { it.copy(salvataggio = true) }
            repo.annota(id, tipo, testo)
                .onSuccess {
                    _uiState.update { it.copy(salvataggio = false) }
                    // The callback runs before the detail reload begins.
                    fatto()
                    apriLead(id)
                }
                .onFailure { e -> _uiState.update { it.copy(salvataggio = false, erroreDettaglio = e.message) } }
        }
    }

    class Factory(private val repository: MarketingRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = MarketingViewModel(repository) as T
    }
}
