/*
 * Connects the survey screens to RilievoRepository: database flows are passed straight through,
 * and each write is launched in viewModelScope. Progress flags for catalog loading, sending and
 * analysis live in one StateFlow, and short user messages go out through a SharedFlow. The catalog
 * and each tipologia's code index are cached in memory, and the cache is emptied whenever the
 * catalog is reloaded successfully. Completing a survey waits for any pending notes write, marks
 * the survey complete, tries to send it and then schedules background sync. Photo analysis first
 * makes sure the survey exists remotely, then uploads the photo, and only then requests the
 * analysis.
 */
package com.example.ui.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.local.LocalRilievoFoto
import com.example.data.model.DispositivoQuadro
import com.example.data.model.TipologiaCatalogo
import com.example.data.model.VoceCatalogo
import com.example.data.repository.RilievoRepository
import com.example.work.SincronizzazioneWorker
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class RilievoViewModel(
    private val repository: RilievoRepository,
    private val appContext: Context
) : ViewModel() {

    /**
     * Each update copies the current value and changes only its own fields, so flags set by other
     * coroutines are kept.
     */
    private val _uiState = MutableStateFlow(RilievoUiState())
    val uiState: StateFlow<RilievoUiState> = _uiState.asStateFlow()

    // Messaggi brevi per la UI (toast)
    private val _toastEvent = MutableSharedFlow<String>()
    /**
     * No replay: a message emitted while nothing collects is lost, and a screen that starts
     * collecting later does not receive it.
     */
    val toastEvent = _toastEvent.asSharedFlow()

    // Cataloghi e indici delle voci tenuti in memoria, per tipologia
    private val cataloghi = mutableMapOf<String, TipologiaCatalogo>()
    /**
     * Maps each tipologia to its entries keyed by code; it is filled lazily by vociPerCodice.
     */
    private val indici = mutableMapOf<String, Map<String, VoceCatalogo>>()

    // ── Dati osservati dal database locale ───────────────────────────────
    val rilievi = repository.osservaRilievi()
    /**
     * Repository flows are exposed as they are and are not mirrored into uiState.
     */
    val daInviare = repository.osservaDaInviare()
    val fotoDaInviare = repository.osservaFotoDaInviare()

    /**
     * These pass-throughs only forward the id to the matching repository flow.
     */
    fun osservaRilievo(localId: Long) = repository.osservaRilievo(localId)
    fun osservaZone(rilievoLocalId: Long) = repository.osservaZone(rilievoLocalId)
    fun osservaZona(localId: Long) = repository.osservaZona(localId)
    fun osservaRighe(zonaLocalId: Long) = repository.osservaRighe(zonaLocalId)
    fun osservaRigheRilievo(rilievoLocalId: Long) = repository.osservaRigheRilievo(rilievoLocalId)
    fun osservaFoto(rilievoLocalId: Long) = repository.osservaFoto(rilievoLocalId)
    fun osservaFotoById(localId: Long) = repository.osservaFotoById(localId)

    /**
     * Delegates to a function on the repository's companion, so it needs no instance state.
     */
    fun tipiZona(tipologia: String) = RilievoRepository.tipiZona(tipologia)

    // ── Catalogo ─────────────────────────────────────────────────────────

    fun caricaCatalogo() {
        viewModelScope.launch {
            // The old error is cleared before the call, so a stale message is not shown while
            // reloading.
            _uiState.value = _uiState.value.copy(catalogoInCaricamento = true, erroreCatalogo = null)
            // On success both caches are emptied so later lookups fetch the new data. On failure
            // the caches are kept, and the error text falls back to a fixed message when the
            // exception has none.
            repository.aggiornaCatalogo().fold(
                onSuccess = { lista ->
                    cataloghi.clear()
                    indici.clear()
                    _uiState.value = _uiState.value.copy(catalogoInCaricamento = false, tipologie = lista)
                },
                onFailure = { e ->
                    _uiState.value = _uiState.value.copy(
                        catalogoInCaricamento = false,
                        erroreCatalogo = e.message ?: "Catalogo non disponibile"
                    )
                }
            )
        }
    }

    /**
     * A hit returns the cached value. A null result is not stored, so an unknown tipologia is
     * asked of the repository again on every call.
     */
    suspend fun catalogo(tipologia: String): TipologiaCatalogo? {
        cataloghi[tipologia]?.let { return it }
        val c = repository.catalogo(tipologia)
        if (c != null) cataloghi[tipologia] = c
        return c
    }

    /**
     * Unlike catalogo, any returned map is cached, including an empty one, until the next
     * successful caricaCatalogo.
     */
    suspend fun vociPerCodice(tipologia: String): Map<String, VoceCatalogo> =
        indici[tipologia] ?: repository.vociPerCodice(tipologia).also { indici[tipologia] = it }

    // ── Rilievi ──────────────────────────────────────────────────────────

    fun creaRilievo(commessaId: Int, commessaNome: String, tipologia: String, onCreato: (Long) -> Unit) {
        viewModelScope.launch {
            val id = repository.creaRilievo(commessaId, commessaNome, tipologia)
            // The callback receives the new local id once the insert has finished.
            onCreato(id)
        }
    }

    // La scrittura delle note in corso: completaEInvia la attende, così non si sovrascrivono a vicenda.
    private var scritturaNote: Job? = null

    fun aggiornaNote(localId: Long, note: String) {
        // Blank text is saved as null. Only the latest job is remembered, and an earlier write is
        // not cancelled when it is replaced.
        scritturaNote = viewModelScope.launch { repository.aggiornaNote(localId, note.ifBlank { null }) }
    }

    // Elimina il rilievo dal telefono.
    fun eliminaRilievo(localId: Long) {
        viewModelScope.launch {
            repository.eliminaRilievo(localId)
            // The message is sent only after the deletion has returned.
            _toastEvent.emit("Rilievo eliminato dal telefono")
        }
    }

    fun riapri(localId: Long) {
        viewModelScope.launch { repository.riapri(localId) }
    }

    // Chiude il rilievo e prova a inviarlo. Se la rete non c'e', il rilievo
    // resta sul telefono e parte appena c'e' campo.
    fun completaEInvia(localId: Long) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(invioInCorso = true)
            // Waiting here means completa and the send read the notes the user just typed instead
            // of racing their write.
            scritturaNote?.join()
            repository.completa(localId)
            // A failure here is expected offline and only changes the message shown; the survey
            // stays stored locally either way.
            val esito = repository.inviaRilievo(localId)
            esito.fold(
                onSuccess = {
                    _toastEvent.emit("Rilievo inviato. Le foto partono in automatico.")
                },
                onFailure = { e ->
                    // Nessun errore: nel rilievo in campo e' normale non avere
                    // rete. La sincronizzazione riprova piu' tardi.
                    _toastEvent.emit("Rilievo salvato sul telefono: verra' inviato appena c'e' rete (${e.message})")
                }
            )
            // In ogni caso si programma subito la sincronizzazione
            SincronizzazioneWorker.programmaSubito(appContext)
            // This flag is cleared only when the steps above return normally.
            _uiState.value = _uiState.value.copy(invioInCorso = false)
        }
    }

    /**
     * All'avvio: accoda l'invio di ciò che è rimasto sul telefono e programma la sync periodica
     * (entrambe KEEP, quindi ripeterle a ogni avvio non duplica nulla).
     */
    fun forceSync(context: Context) {
        // The periodic job is registered first, then a one-off run that sends whatever is still
        // pending.
        SincronizzazioneWorker.programmaPeriodico(context)
        SincronizzazioneWorker.programma(context)
    }

    // Sincronizza a mano tutto subito
    fun sincronizzaOra() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(invioInCorso = true)
            // Any exception becomes -1. For example, a result of 3 shows "Sincronizzazione: 3
            // invii completati", and a thrown error shows the failure message.
            val esito = try { repository.sincronizzaTutto() } catch (e: Exception) { -1 }
            // The flag is cleared before the message is emitted.
            _uiState.value = _uiState.value.copy(invioInCorso = false)
            _toastEvent.emit(
                if (esito >= 0) "Sincronizzazione: $esito invii completati"
                else "Sincronizzazione non riuscita"
            )
        }
    }

    // ── Zone ─────────────────────────────────────────────────────────────

    fun aggiungiZona(rilievoLocalId: Long, nome: String, tipoZona: String?, onCreata: (Long) -> Unit = {}) {
        viewModelScope.launch {
            // The callback defaults to doing nothing and receives the new zone's local id.
            val id = repository.aggiungiZona(rilievoLocalId, nome, tipoZona)
            onCreata(id)
        }
    }

    fun duplicaZona(zonaLocalId: Long, nuovoNome: String?) {
        viewModelScope.launch {
            repository.duplicaZona(zonaLocalId, nuovoNome)
            // The message is shown only after the repository's duplication has completed.
            _toastEvent.emit("Zona duplicata con i suoi conteggi")
        }
    }

    fun rinominaZona(zonaLocalId: Long, nome: String, note: String?) {
        viewModelScope.launch { repository.rinominaZona(zonaLocalId, nome, note) }
    }

    fun eliminaZona(zonaLocalId: Long) {
        viewModelScope.launch { repository.eliminaZona(zonaLocalId) }
    }

    // ── Conteggi ─────────────────────────────────────────────────────────

    fun incrementa(zonaLocalId: Long, voceCodice: String, delta: Double) {
        // The delta goes to the repository unchanged, which does the arithmetic on the stored
        // quantity.
        viewModelScope.launch { repository.incrementa(zonaLocalId, voceCodice, delta) }
    }

    fun impostaQta(zonaLocalId: Long, voceCodice: String, qta: Double?) {
        // A null quantity is forwarded as is.
        viewModelScope.launch { repository.impostaQta(zonaLocalId, voceCodice, qta) }
    }

    fun impostaValore(zonaLocalId: Long, voceCodice: String, testo: String? = null, scelta: String? = null, note: String? = null) {
        // Arguments that are not supplied default to null, so a call can set only the text, only
        // the choice or only the note.
        viewModelScope.launch { repository.impostaValore(zonaLocalId, voceCodice, testo, scelta, note) }
    }

    // ── Foto ─────────────────────────────────────────────────────────────

    fun aggiungiFoto(
        rilievoLocalId: Long,
        uri: String,
        tipo: String,
        zonaUuid: String?,
        voceCodice: String?,
        chiediAi: Boolean,
        quadroCodice: String? = null,
        onFatto: (Long?) -> Unit = {}
    ) {
        viewModelScope.launch {
            val id = repository.aggiungiFoto(
                rilievoLocalId, uri, tipo, zonaUuid, voceCodice, chiediAi, quadroCodice
            )
            // A null id means the repository could not store the image. The callback below still
            // runs, with null.
            if (id == null) {
                _toastEvent.emit("Non sono riuscito a leggere la foto")
            }
            onFatto(id)
        }
    }

    fun impostaQuadroCodice(fotoLocalId: Long, codice: String?) {
        viewModelScope.launch { repository.impostaQuadroCodice(fotoLocalId, codice) }
    }

    /**
     * This is a suspend function, so it must be called from a coroutine, for example a screen's
     * own scope.
     */
    suspend fun ultimoQuadroCodice(rilievoLocalId: Long): String? =
        repository.ultimoQuadroCodice(rilievoLocalId)

    fun eliminaFoto(localId: Long) {
        viewModelScope.launch { repository.eliminaFoto(localId) }
    }

    // Analisi su richiesta: invia rilievo e foto se serve, poi chiede
    // l'analisi della foto. Il risultato va confermato prima di
    // applicarlo ai contatori (applicaDispositivi).
    fun analizzaOra(fotoLocalId: Long, rilievoLocalId: Long) {
        viewModelScope.launch {
            // The try/finally clears the flag on every path, including the early returns below.
            _uiState.value = _uiState.value.copy(analisiInCorso = true)
            try {
                // Il rilievo deve esistere sul server prima di caricare la foto
                val rilievo = repository.getRilievo(rilievoLocalId)
                // A survey that is missing locally or has no remote id takes this branch and is
                // sent first. If sending fails, the analysis stops here.
                if (rilievo?.remoteId == null) {
                    val s = repository.inviaRilievo(rilievoLocalId)
                    if (s.isFailure) {
                        _toastEvent.emit("Serve rete per l'analisi: ${s.exceptionOrNull()?.message}")
                        return@launch
                    }
                }
                // The photo upload is attempted on every analysis request, and a failure stops the
                // flow before the analysis.
                val u = repository.inviaFoto(fotoLocalId)
                if (u.isFailure) {
                    _toastEvent.emit("Foto non caricata: ${u.exceptionOrNull()?.message}")
                    return@launch
                }
                // The outcome is handled inside the repository. Counters are not changed here; the
                // user confirms the result through applicaDispositivi.
                repository.analizzaFoto(fotoLocalId).fold(
                    onSuccess = { _toastEvent.emit("Analisi completata: controlla e conferma") },
                    onFailure = { e -> _toastEvent.emit("Analisi non riuscita: ${e.message}") }
                )
            } finally {
                _uiState.value = _uiState.value.copy(analisiInCorso = false)
            }
        }
    }

    /**
     * Both functions read the result already attached to the photo record; they do not call the
     * network.
     */
    fun dispositiviDaFoto(f: LocalRilievoFoto) = repository.dispositiviDaFoto(f)
    fun risultatoFoto(f: LocalRilievoFoto) = repository.risultatoFoto(f)

    fun applicaDispositivi(zonaLocalId: Long, tipologia: String, dispositivi: List<DispositivoQuadro>) {
        viewModelScope.launch {
            repository.applicaDispositivi(zonaLocalId, tipologia, dispositivi)
            // The message counts the list size, so an empty list reports 0.
            _toastEvent.emit("${dispositivi.size} interruttori aggiunti ai contatori della zona")
        }
    }

    // ── Factory ──────────────────────────────────────────────────────────
    class Factory(
        private val repository: RilievoRepository,
        private val appContext: Context
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked: a RilievoViewModel is built whatever modelClass is requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            RilievoViewModel(repository, appContext) as T
    }
}
