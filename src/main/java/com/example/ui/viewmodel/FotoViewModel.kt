/*
 * Holds the state of a photo-upload screen in one StateFlow and changes it by copying the current
 * FotoUiState. The user picks up to MAX_FOTO photo URIs and types a cliente and a commessa, and
 * each field gets suggestions from the repository after a pause in typing. invia sends everything
 * in one coroutine that reports progress. A successful send clears the form and reloads the user's
 * own sends, which are also loaded once when the view model is built.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.repository.FotoRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class FotoViewModel(
    private val repository: FotoRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(FotoUiState())
    val uiState: StateFlow<FotoUiState> = _uiState.asStateFlow()

    /**
     * One pending suggestion job per field; the setters cancel it before starting a new one.
     */
    private var jobSuggerimentiCliente: Job? = null
    private var jobSuggerimentiCommessa: Job? = null

    companion object {
        const val MAX_FOTO = 30
        private const val RITARDO_SUGGERIMENTI = 350L
    }

    init {
        caricaMieiInvii()
    }

    fun aggiungiFoto(uris: List<String>) {
        if (uris.isEmpty()) return
        val attuali = _uiState.value.fotoSelezionate
        // Existing selections stay first, duplicates are dropped, then the list is cut to
        // MAX_FOTO: with 28 selected and 5 new distinct URIs, only the first 2 new ones are kept.
        val unite = (attuali + uris).distinct().take(MAX_FOTO)
        _uiState.value = _uiState.value.copy(
            fotoSelezionate = unite,
            esito = null,
            errore = null,
        )
    }

    fun rimuoviFoto(uri: String) {
        _uiState.value = _uiState.value.copy(
            fotoSelezionate = _uiState.value.fotoSelezionate.filterNot { it == uri },
        )
    }

    fun svuotaFoto() {
        _uiState.value = _uiState.value.copy(fotoSelezionate = emptyList())
    }

    fun setCliente(valore: String) {
        _uiState.value = _uiState.value.copy(cliente = valore, esito = null)

        jobSuggerimentiCliente?.cancel()
        // If the user types again within RITARDO_SUGGERIMENTI, this job is cancelled during delay
        // and the repository is never queried for the older value.
        jobSuggerimentiCliente = viewModelScope.launch {
            delay(RITARDO_SUGGERIMENTI)
            val s = repository.getSuggerimenti(valore)
            // Copies the latest state rather than a snapshot, so text typed while the query ran is
            // kept.
            _uiState.value = _uiState.value.copy(suggerimentiCliente = s.clienti)
        }
    }

    fun setCommessa(valore: String) {
        _uiState.value = _uiState.value.copy(commessa = valore, esito = null)

        jobSuggerimentiCommessa?.cancel()
        jobSuggerimentiCommessa = viewModelScope.launch {
            delay(RITARDO_SUGGERIMENTI)
            val s = repository.getSuggerimenti(valore)
            _uiState.value = _uiState.value.copy(
                suggerimentiCommessa = s.commesse,
                suggerimentiCommessaDettaglio = s.commesseDettaglio,
            )
        }
    }

    fun applicaSuggerimentoCliente(valore: String) {
        _uiState.value = _uiState.value.copy(cliente = valore, suggerimentiCliente = emptyList())
    }

    fun applicaSuggerimentoCommessa(valore: String) {
        _uiState.value = _uiState.value.copy(commessa = valore, suggerimentiCommessa = emptyList(), suggerimentiCommessaDettaglio = emptyList())
    }

    fun invia() {
        val stato = _uiState.value
        // Returns without launching anything when the state does not allow sending.
        if (!stato.puoInviare) return

        viewModelScope.launch {
            // Resets the progress counters and sets the total to the number of selected photos
            // before the repository callback starts updating them.
            _uiState.value = stato.copy(
                inviando = true, inviate = 0, totaleDaInviare = stato.fotoSelezionate.size,
                esito = null, errore = null,
            )

            val esito = repository.inviaFoto(
                uris = stato.fotoSelezionate,
                cliente = stato.cliente,
                commessa = stato.commessa,
            ) { fatte, totale ->
                _uiState.value = _uiState.value.copy(inviate = fatte, totaleDaInviare = totale)
            }

            // On success the form is cleared, and the message falls back to the uploaded count
            // when the response has none. On failure the selections and fields are kept so the
            // send can be repeated.
            esito
                .onSuccess { r ->
                    _uiState.value = _uiState.value.copy(
                        fotoSelezionate = emptyList(),
                        cliente = "", commessa = "",
                        suggerimentiCliente = emptyList(), suggerimentiCommessa = emptyList(),
                        inviando = false, inviate = 0, totaleDaInviare = 0,
                        esito = r.messaggio ?: "${r.caricate} foto inviate",
                    )
                    caricaMieiInvii()
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(
                        inviando = false, errore = e.message ?: "Invio non riuscito",
                    )
                }
        }
    }

    fun caricaMieiInvii() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isCaricandoInvii = true)
            repository.getMieiInvii()
                .onSuccess { lista ->
                    _uiState.value = _uiState.value.copy(mieiInvii = lista, isCaricandoInvii = false)
                }
                .onFailure {
                    // On failure the previous list stays in place and only the loading flag is
                    // cleared.
                    _uiState.value = _uiState.value.copy(isCaricandoInvii = false)
                }
        }
    }

    fun pulisciMessaggi() {
        _uiState.value = _uiState.value.copy(esito = null, errore = null)
    }

    /**
     * Lets the view model receive a repository through its constructor. It ignores modelClass and
     * always builds a FotoViewModel.
     */
    class Factory(private val repository: FotoRepository) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return FotoViewModel(repository) as T
        }
    }
}
