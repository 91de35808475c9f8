/*
 * Holds the state of a reports screen and turns user actions into repository calls that run in
 * viewModelScope. Each action sets a progress flag in one StateFlow of SegnalazioniUiState, waits
 * for the repository results, copies them into the state and then clears the flag. One-off
 * messages go out through a separate SharedFlow. A successful submission reloads everything
 * through caricaTutto, while a vote only patches the matching board item.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.repository.SegnalazioniRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SegnalazioniViewModel(
    private val repository: SegnalazioniRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(SegnalazioniUiState())
    val uiState: StateFlow<SegnalazioniUiState> = _uiState.asStateFlow()

    /** Messaggi una tantum (es. "Inviata in anonimo", "Non riuscito"). */
    private val _toastEvent = MutableSharedFlow<String>()
    val toastEvent: SharedFlow<String> = _toastEvent.asSharedFlow()

    fun caricaTutto() {
        viewModelScope.launch {
            // The error is cleared at the start so a message from an earlier load does not stay on
            // screen.
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)

            // If loading the categories fails, nothing is reported and the previous list stays.
            repository.getCategorie().onSuccess { lista ->
                _uiState.value = _uiState.value.copy(categorie = lista)
            }

            // Only this call reports its failure through errorMessage. The three calls run one
            // after another in this coroutine, so each waits for the one before it.
            repository.getMie().fold(
                onSuccess = { lista ->
                    _uiState.value = _uiState.value.copy(mie = lista)
                },
                onFailure = { e ->
                    _uiState.value = _uiState.value.copy(errorMessage = e.message)
                }
            )

            // Un errore sul caricamento della bacheca viene ignorato.
            repository.getBacheca().onSuccess { lista ->
                _uiState.value = _uiState.value.copy(bacheca = lista)
            }

            // This runs after all three calls, whether each one succeeded or failed.
            _uiState.value = _uiState.value.copy(isLoading = false)
        }
    }

    /**
     * Invia la segnalazione e avvisa l'utente con un messaggio. Se [anonima]
     * e' true, il messaggio ricorda che non si potra' ricevere risposta.
     */
    fun invia(
        testo: String,
        titolo: String?,
        categoria: String?,
        anonima: Boolean,
        poi: () -> Unit = {},
    ) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(invioInCorso = true)
            // The flag set above is reset only after fold returns, on both paths.
            repository.crea(testo, titolo, categoria, anonima).fold(
                onSuccess = {
                    _toastEvent.emit(
                        if (anonima) "Inviata in anonimo: nessuno sapra' che l'hai scritta " +
                                "tu, quindi non potrai ricevere risposta"
                        else "Inviata. La risposta dell'ufficio ti arriva qui"
                    )
                    poi()
                    caricaTutto()
                },
                onFailure = { e ->
                    _toastEvent.emit(e.message ?: "Segnalazione non inviata")
                }
            )
            _uiState.value = _uiState.value.copy(invioInCorso = false)
        }
    }

    /**
     * "Anche io": unisco la mia voce a una segnalazione della bacheca senza
     * scrivere nulla.
     */
    fun ancheIo(id: Int) {
        viewModelScope.launch {
            // Holds the id of the item being voted, so the UI can mark only that item as busy.
            _uiState.value = _uiState.value.copy(votoInCorso = id)
            repository.ancheIo(id).fold(
                onSuccess = { esito ->
                    // Aggiorno localmente il contatore e lo stato "votata da te",
                    // senza dover ricaricare tutta la bacheca.
                    val aggiornata = _uiState.value.bacheca.map { s ->
                        if (s.id == id) s.copy(
                            ancheIo = esito.ancheIo,
                            hoVotato = esito.hoVotato,
                        ) else s
                    }
                    _uiState.value = _uiState.value.copy(bacheca = aggiornata)
                },
                onFailure = { e -> _toastEvent.emit(e.message ?: "Non riuscito") }
            )
            _uiState.value = _uiState.value.copy(votoInCorso = null)
        }
    }

    /** Segno come lette le risposte alle mie segnalazioni. */
    fun segnaRisposteLette() {
        // Skips the network call when there is nothing unread.
        if (_uiState.value.risposteNonLette == 0) return
        viewModelScope.launch {
            // If the call fails, the items stay unread and no message is shown.
            repository.segnaRisposteLette().onSuccess {
                _uiState.value = _uiState.value.copy(
                    mie = _uiState.value.mie.map { it.copy(rispostaLetta = true) }
                )
            }
        }
    }

    class Factory(private val repository: SegnalazioniRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Returns a new SegnalazioniViewModel built with the repository, whatever class is
            // requested.
            return SegnalazioniViewModel(repository) as T
        }
    }
}
