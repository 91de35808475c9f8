/*
 * Drives the rapportini list and its entry form from one StateFlow of RapportiniUiState. Each full
 * list from the local database goes to RapportiniObserveCollector, which writes the visible view
 * into _uiState. The last list is kept so that the filter setters can run the collector again
 * without a new database emission. All form setters go through form(), which replaces only
 * formState. submit either updates a report that was already sent, on the server, or hands the
 * form to the repository to save and send; saveDraft only stores it. forceSync sends the queue and
 * reloads from the server, and one-off messages go out on toastEvent.
 */
package com.example.ui.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.local.LocalRapportino
import com.example.data.model.CommessaItem
import com.example.data.model.CreateRapportinoRequest
import com.example.data.model.GeofenceGiornata
import com.example.data.model.MaterialeRigaRapportino
import com.example.data.model.PlacePrediction
import com.example.data.model.ProgrammazioneItem
import com.example.data.model.VeicoloItem
import com.example.data.remote.GoogleMapsApiClient
import com.example.data.repository.RapportiniRepository
import com.example.geofence.GeofenceCantieri
import com.example.work.SincronizzazioneWorker
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RapportiniViewModel(private val repository: RapportiniRepository) : ViewModel() {

    /** Internal: RapportiniObserveCollector and selectPlaceDetails write it too. */
    internal val _uiState = MutableStateFlow(RapportiniUiState(formState = RapportiniFormState(dateStr = oggi())))
    val uiState: StateFlow<RapportiniUiState> = _uiState.asStateFlow()

    private val _toastEvent = MutableSharedFlow<String>()
    val toastEvent: SharedFlow<String> = _toastEvent.asSharedFlow()

    /** Ultima lista completa emessa dal database, per rifiltrare quando cambia un filtro. */
    private var ultimaLista: List<LocalRapportino> = emptyList()

    /**
     * One Moshi instance with reflection-based Kotlin adapters; editRapportino uses it to decode
     * the JSON columns of a LocalRapportino back into lists.
     */
    private val moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
    private val stringListAdapter = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java))
    private val materialiAdapter = moshi.adapter<List<MaterialeRigaRapportino>>(
        Types.newParameterizedType(List::class.java, MaterialeRigaRapportino::class.java)
    )

    init {
        // The collector counts "mine" by userName, so it is set before the first emission.
        _uiState.update { it.copy(userName = repository.getCurrentUserName()) }
        viewModelScope.launch {
            val collector = RapportiniObserveCollector(this@RapportiniViewModel)
            // ultimaLista is replaced before each emit, so rifiltra always works on the newest
            // full list.
            repository.allRapportiniFlow.collect { lista ->
                ultimaLista = lista
                collector.emit(lista)
            }
        }
    }

    /** Invia ciò che è rimasto in coda e riallinea la lista con il server. */
    fun forceSync(context: Context) {
        viewModelScope.launch {
            // The user may have logged in since init: "mine" is counted again for the current one.
            _uiState.update { it.copy(isLoading = true, errorMessage = null, userName = repository.getCurrentUserName()) }
            // Runs the filters again at once with the refreshed userName, before the slower
            // network calls below.
            rifiltra()
            repository.syncAllUnsynced().onFailure {
                // Only a failed read of the queue ends here (a report that can't be sent stays queued):
                // the worker then tries the queue again.
                SincronizzazioneWorker.programma(context)
            }
            // Runs whether or not the queue was sent. A failed refresh only sets errorMessage, and
            // the steps after it still run.
            repository.refreshRemoteRapportini()
                .onFailure { e -> _uiState.update { it.copy(errorMessage = e.message) } }
            _uiState.update { it.copy(isLoading = false) }
            // Vehicles and employees load in their own coroutines. isLoading is already false
            // while they load, and their failures show nothing.
            loadMezzi()
            loadDipendenti()
        }
    }

    // ── Filtri ──

    private fun rifiltra() {
        // Runs RapportiniObserveCollector again on the last database list, so a filter change
        // shows without waiting for the database. Each setter below stores the filter in state
        // before calling this.
        viewModelScope.launch { RapportiniObserveCollector(this@RapportiniViewModel).emit(ultimaLista) }
    }

    fun setFilterTab(dipendente: String) { _uiState.update { it.copy(filterTab = dipendente) }; rifiltra() }
    fun setFilterTipo(tipo: String) { _uiState.update { it.copy(filterTipo = tipo) }; rifiltra() }
    fun setFilterDate(data: String) { _uiState.update { it.copy(filterDate = data) }; rifiltra() }
    fun setSearchQuery(q: String) { _uiState.update { it.copy(searchQuery = q) }; rifiltra() }
    fun setShowOnlyMine(only: Boolean) { _uiState.update { it.copy(showOnlyMine = only) }; rifiltra() }

    fun loadMezzi() {
        viewModelScope.launch {
            // On failure, the previous mezziList stays and no message is shown.
            repository.fetchMezzi().onSuccess { lista -> _uiState.update { it.copy(mezziList = lista) } }
        }
    }

    fun loadDipendenti() {
        viewModelScope.launch {
            repository.fetchDipendentiInForza().onSuccess { lista ->
                _uiState.update { it.copy(availableDipendenti = lista.map { d -> d.nomeCompleto }.filter { n -> n.isNotBlank() }) }
            }
        }
    }

    // ── Modulo ──

    private fun form(change: (RapportiniFormState) -> RapportiniFormState) {
        // update retries with the latest state when it races with another write, so change always
        // sees the current formState and other fields aren't lost.
        _uiState.update { it.copy(formState = change(it.formState)) }
    }

    fun selectCommessa(c: CommessaItem?) = form { it.copy(selectedCommessa = c) }
    fun setDescription(v: String) = form { it.copy(description = v) }
    fun setHoursWorked(v: String) = form { it.copy(hoursWorked = v) }
    fun setDate(v: String) = form { it.copy(dateStr = v) }
    fun setNotes(v: String) = form { it.copy(notes = v) }
    fun setLuogoCantiere(v: String) = form { it.copy(luogoCantiere = v) }
    fun addMateriale(m: MaterialeRigaRapportino) = form { it.copy(materiali = it.materiali + m) }
    fun updateMateriale(index: Int, m: MaterialeRigaRapportino) =
        form { it.copy(materiali = it.materiali.mapIndexed { i, v -> if (i == index) m else v }) }
    fun removeMateriale(index: Int) = form { it.copy(materiali = it.materiali.filterIndexed { i, _ -> i != index }) }
    /**
     * distinct() keeps the same photo from being attached twice, which also lets removePhoto drop
     * it with a single removal.
     */
    fun addPhoto(uri: String) = form { it.copy(photoUris = (it.photoUris + uri).distinct()) }
    fun removePhoto(uri: String) = form { it.copy(photoUris = it.photoUris - uri) }
    fun selectMezzo(v: VeicoloItem?) = form { it.copy(selectedMezzo = v) }
    fun setOreTrasferimento(v: String) = form { it.copy(oreTrasferimento = v) }
    fun setTrasferta(v: Boolean) = form { it.copy(trasferta = v) }
    fun setPausaPranzo(v: String) = form { it.copy(pausaPranzo = v) }
    /**
     * Builds a fresh form dated today; every other field goes back to the default of
     * RapportiniFormState.
     */
    fun resetForm() = form { RapportiniFormState(dateStr = oggi()) }

    /** Posizione attuale nel modulo (GPS del telefono). */
    fun locateGps(context: Context) {
        // isLocatingGps is raised before the coroutine starts and lowered as soon as the position
        // lookup returns, before any geocoding; pos.first is taken as latitude and pos.second as
        // longitude.
        form { it.copy(isLocatingGps = true) }
        viewModelScope.launch {
            val pos = GeofenceCantieri.posizioneNota(context)
            form { it.copy(isLocatingGps = false) }
            if (pos == null) _toastEvent.emit("Posizione non disponibile") else applicaPosizione(pos.first, pos.second)
        }
    }

    /** Una posizione nel modulo, e il suo indirizzo come luogo se il luogo è ancora vuoto. */
    suspend fun applicaPosizione(lat: Double, lng: Double) {
        // The coordinates are always stored, even when the address lookup is skipped or fails.
        form { it.copy(latitude = lat, longitude = lng) }
        // A place the user already typed or picked is never overwritten by the looked-up address.
        if (_uiState.value.formState.luogoCantiere.isNotBlank()) return
        // The query is "lat,lng", for example 45.5 and 9.2 give "45.5,9.2". An exception, an
        // unsuccessful response or an empty result all give null, and null leaves luogoCantiere
        // unchanged.
        val indirizzo = try {
            GoogleMapsApiClient.service.reverseGeocode("$lat,$lng", "YOUR_GOOGLE_MAPS_API_KEY")
                .body()?.results?.firstOrNull()?.formattedAddress
        } catch (e: Exception) {
            null
        }
        if (indirizzo != null) form { it.copy(luogoCantiere = indirizzo) }
    }

    fun searchPlaces(query: String) {
        // A blank query clears the suggestions without any request, so erasing the text empties
        // the list.
        if (query.isBlank()) { clearPlaceSuggestions(); return }
        _uiState.update { it.copy(isSearchingPlaces = true) }
        viewModelScope.launch {
            // Exceptions and empty bodies both end up as an empty suggestion list.
            val lista = try {
                GoogleMapsApiClient.service.autocomplete(query, "YOUR_GOOGLE_MAPS_API_KEY").body()?.predictions.orEmpty()
            } catch (e: Exception) {
                emptyList()
            }
            _uiState.update { it.copy(placeSuggestions = lista, isSearchingPlaces = false) }
        }
    }

    fun clearPlaceSuggestions() = _uiState.update { it.copy(placeSuggestions = emptyList(), isSearchingPlaces = false) }

    fun onPlaceSelected(p: PlacePrediction) {
        // The description is written at once, so the field shows the choice while
        // selectPlaceDetails runs in the background.
        form { it.copy(luogoCantiere = p.description) }
        clearPlaceSuggestions()
        viewModelScope.launch { selectPlaceDetails(p) }
    }

    /** Compila il modulo da un intervento programmato. */
    fun prefillFromProgrammazione(item: ProgrammazioneItem) = form {
        // Builds a new form instead of copying, so every field not set here takes its default. A
        // missing commessa id becomes 0, and a blank date becomes today.
        RapportiniFormState(
            selectedCommessa = CommessaItem(
                id = item.effectiveCommessaId ?: 0,
                codice = item.effectiveCommessaCodice,
                descrizione = item.effectiveCommessaDescrizione,
                clienteNome = item.effectiveClienteNome,
                indirizzo = item.indirizzo
            ),
            dateStr = item.effectiveData.ifBlank { oggi() },
            description = item.effectiveDescrizioneIntervento,
            luogoCantiere = item.indirizzo.orEmpty()
        )
    }

    /** Applica la proposta della giornata ricavata dai cantieri. */
    fun applicaGiornata(g: GeofenceGiornata) = form {
        // Copies onto the current form. commessa and pausaPranzo keep their values when the
        // proposal has none, while both hour fields and the date are always replaced by the
        // proposal's values.
        it.copy(
            selectedCommessa = g.commessaPrincipaleId?.let { id ->
                CommessaItem(id = id, codice = g.commessaPrincipale?.codice, descrizione = g.commessaPrincipale?.nome)
            } ?: it.selectedCommessa,
            hoursWorked = g.oreLavorate.toString(),
            oreTrasferimento = g.oreTrasferimento.toString(),
            pausaPranzo = g.pausaPranzo ?: it.pausaPranzo,
            dateStr = g.data
        )
    }

    /**
     * Accepts a comma decimal: " 7,5 " trims to "7,5", becomes "7.5" and parses to 7.5. Blank or
     * non-numeric text gives null.
     */
    private fun numero(v: String): Double? = v.trim().replace(',', '.').toDoubleOrNull()

    /** Invia il rapportino del modulo (o la modifica di uno già inviato). */
    fun submit(onFatto: () -> Unit = {}) {
        val f = _uiState.value.formState
        // Validation runs before isSubmitting is set, so an incomplete form shows the error in
        // state and as a toast without starting any work.
        if (f.description.isBlank() || f.dateStr.isBlank()) {
            _uiState.update { it.copy(errorMessage = "Descrizione e data sono obbligatorie") }
            viewModelScope.launch { _toastEvent.emit("Descrizione e data sono obbligatorie") }
            return
        }
        _uiState.update { it.copy(isSubmitting = true, errorMessage = null) }
        viewModelScope.launch {
            // A report loaded from the server (editingRemoteId set) is sent as a direct update and
            // never goes through the local queue.
            val remoteId = f.editingRemoteId
            if (remoteId != null) {
                val esito = try {
                    val r = repository.updateRapportinoRemoto(remoteId, richiesta(f))
                    // Success needs an HTTP success and a body whose success flag isn't false. A
                    // missing body or a missing flag gives null != false, which counts as success.
                    r.isSuccessful && r.body()?.success != false
                } catch (e: Exception) {
                    false
                }
                _uiState.update { it.copy(isSubmitting = false, errorMessage = if (esito) null else "Modifica non riuscita") }
                if (esito) {
                    _toastEvent.emit("Rapportino aggiornato")
                    resetForm()
                    onFatto()
                    // The list refresh runs after onFatto, so the caller moves on before the
                    // server copy is reloaded; a failed refresh is ignored here.
                    repository.refreshRemoteRapportini()
                } else {
                    _toastEvent.emit("Modifica non riuscita")
                }
                return@launch
            }
            // An edited draft is first written into its own row, which is then the one sent.
            repository.submitRapportino(
                localId = f.editingLocalId?.let { salvaBozza(f) },
                commessaId = f.selectedCommessa?.id,
                commessaCodice = f.selectedCommessa?.effectiveCodice,
                commessaDescrizione = f.selectedCommessa?.effectiveDescrizione,
                clienteNome = f.selectedCommessa?.effectiveClienteNome,
                description = f.description,
                hoursWorked = numero(f.hoursWorked),
                dateStr = f.dateStr,
                notes = f.notes,
                latitude = f.latitude,
                longitude = f.longitude,
                luogoCantiere = f.luogoCantiere.ifBlank { null },
                materiali = f.materiali,
                localPhotoUris = f.photoUris,
                mezzo = f.selectedMezzo?.effectiveModello,
                oreTrasferimento = numero(f.oreTrasferimento),
                trasferta = f.trasferta,
                pausaPranzo = f.pausaPranzo.ifBlank { null }
            ).onSuccess { r ->
                _uiState.update { it.copy(isSubmitting = false) }
                // isSynced tells whether the report reached the server now or stays queued; both
                // outcomes count as success and reset the form.
                _toastEvent.emit(if (r.isSynced) "Rapportino inviato" else "Salvato: verrà inviato appena c'è rete")
                resetForm()
                onFatto()
            }.onFailure { e ->
                _uiState.update { it.copy(isSubmitting = false, errorMessage = e.message) }
                _toastEvent.emit(e.message ?: "Invio non riuscito")
            }
        }
    }

    /**
     * Builds the payload for the server update only. Unlike submitRapportino it carries no photos
     * or commessa text fields, and an empty materials list is sent as null.
     */
    private fun richiesta(f: RapportiniFormState) = CreateRapportinoRequest(
        commessaId = f.selectedCommessa?.id,
        description = f.description,
        hoursWorked = numero(f.hoursWorked),
        date = f.dateStr,
        notes = f.notes,
        latitude = f.latitude,
        longitude = f.longitude,
        luogoCantiere = f.luogoCantiere.ifBlank { null },
        materiali = f.materiali.takeIf { it.isNotEmpty() },
        mezzo = f.selectedMezzo?.effectiveModello,
        oreTrasferimento = numero(f.oreTrasferimento),
        trasferta = f.trasferta,
        pausaPranzo = f.pausaPranzo.ifBlank { null }
    )

    /** Salva il modulo come bozza sul telefono, senza inviarlo. */
    fun saveDraft(onFatto: () -> Unit = {}) {
        // The form is captured before launching, so edits made during the save don't change what
        // is stored.
        val f = _uiState.value.formState
        viewModelScope.launch {
            // The form is reset and onFatto is called only after salvaBozza has returned.
            salvaBozza(f)
            _toastEvent.emit("Bozza salvata")
            resetForm()
            onFatto()
        }
    }

    /** Il modulo nella sua bozza: la stessa riga se si modifica una bozza, altrimenti una nuova. */
    private suspend fun salvaBozza(f: RapportiniFormState): Long =
        repository.saveDraftLocally(
            localId = f.editingLocalId,
            commessaId = f.selectedCommessa?.id,
            commessaCodice = f.selectedCommessa?.effectiveCodice,
            commessaDescrizione = f.selectedCommessa?.effectiveDescrizione,
            clienteNome = f.selectedCommessa?.effectiveClienteNome,
            description = f.description,
            hoursWorked = numero(f.hoursWorked),
            dateStr = f.dateStr,
            notes = f.notes,
            latitude = f.latitude,
            longitude = f.longitude,
            luogoCantiere = f.luogoCantiere.ifBlank { null },
            materiali = f.materiali,
            localPhotoUris = f.photoUris,
            mezzo = f.selectedMezzo?.effectiveModello,
            oreTrasferimento = numero(f.oreTrasferimento),
            trasferta = f.trasferta,
            pausaPranzo = f.pausaPranzo.ifBlank { null }
        )

    fun retry(localId: Long) {
        // retryingLocalId marks the row being resent until either outcome, then goes back to null.
        _uiState.update { it.copy(retryingLocalId = localId) }
        viewModelScope.launch {
            repository.retryRapportino(localId)
                .onSuccess { r -> _toastEvent.emit(if (r.isSynced) "Rapportino inviato" else "Ancora non inviato: riprovo appena c'è rete") }
                .onFailure { e -> _toastEvent.emit(e.message ?: "Invio non riuscito") }
            _uiState.update { it.copy(retryingLocalId = null) }
        }
    }

    fun selectRapportino(r: LocalRapportino?) = _uiState.update { it.copy(selectedRapportinoDetail = r) }

    /** Carica un rapportino nel modulo: una bozza si reinvia, uno già inviato si modifica sul server. */
    fun editRapportino(r: LocalRapportino) = form {
        // Which id gets set decides the path in submit. A synced report gets editingRemoteId and
        // goes to the server update; an unsynced one gets editingLocalId and is saved back into
        // its own row. Null hours become "0.0", and unreadable JSON gives empty lists. The vehicle
        // is matched by model name in the current mezziList, so it stays null if the vehicles
        // haven't loaded.
        RapportiniFormState(
            selectedCommessa = r.commessaId?.let { id ->
                CommessaItem(id = id, codice = r.commessaCodice, descrizione = r.commessaDescrizione, clienteNome = r.clienteNome)
            },
            description = r.description,
            hoursWorked = (r.hoursWorked ?: 0.0).toString(),
            dateStr = r.date,
            notes = r.notes.orEmpty(),
            latitude = r.latitude,
            longitude = r.longitude,
            luogoCantiere = r.luogoCantiere.orEmpty(),
            materiali = runCatching { materialiAdapter.fromJson(r.materialiJson) }.getOrNull().orEmpty(),
            photoUris = runCatching { stringListAdapter.fromJson(r.localPhotoPathsJson) }.getOrNull().orEmpty(),
            editingLocalId = if (r.isSynced) null else r.localId,
            editingRemoteId = if (r.isSynced) r.remoteId else null,
            selectedMezzo = _uiState.value.mezziList.firstOrNull { it.effectiveModello == r.mezzo },
            oreTrasferimento = (r.oreTrasferimento ?: 0.0).toString(),
            trasferta = r.trasferta,
            pausaPranzo = r.pausaPranzo.orEmpty()
        )
    }

    fun clearError() = _uiState.update { it.copy(errorMessage = null) }

    class Factory(private val repository: RapportiniRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Always builds RapportiniViewModel. Callers must request that class, because the cast
            // is not checked against modelClass.
            return RapportiniViewModel(repository) as T
        }
    }
}

/**
 * Today's date as yyyy-MM-dd, used as the default form date. A new formatter is made on each call,
 * so no SimpleDateFormat instance is shared across threads.
 */
private fun oggi(): String = SimpleDateFormat("yyyy-MM-dd", Locale.ITALY).format(Date())
