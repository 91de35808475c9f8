/*
 * Exposes checklist templates, filled-in checklists and photo uploads to the UI as one immutable
 * ChecklistUiState, loaded through ChecklistRepository. Each action sets a busy flag, launches a
 * coroutine in viewModelScope, and on the Result either stores the data and clears the flag or
 * clears the flag and stores an error text. One-shot messages go out separately on toastEvent.
 */
package com.example.ui.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.model.ChecklistCreateRequest
import com.example.data.model.ChecklistFotoEntry
import com.example.data.model.ChecklistRisposta
import com.example.data.repository.ChecklistRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ChecklistViewModel(
    private val repository: ChecklistRepository
) : ViewModel() {

    /**
     * Each update copies the current state and changes only its own fields, so results from
     * concurrent calls keep each other's data.
     */
    private val _uiState = MutableStateFlow(ChecklistUiState())
    val uiState: StateFlow<ChecklistUiState> = _uiState.asStateFlow()

    // Buffered so that tryEmit can deliver events without suspending
    private val _toastEvent = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val toastEvent: SharedFlow<String> = _toastEvent.asSharedFlow()

    /**
     * The tryEmit result is ignored. There is no replay, so a message sent while nothing is
     * collecting is lost. A second message sent before the first is taken can also be dropped.
     */
    fun showToast(message: String) {
        _toastEvent.tryEmit(message)
    }

    /** Aggiornamento all'avvio: i modelli di checklist, per compilarle anche offline. */
    fun forceSync(context: Context) = loadTemplates()

    /**
     * isLoading is shared with loadByRapportino and createChecklist, so whichever call finishes
     * first clears the spinner for all of them. errorMessage is never reset on success; only
     * clearCurrent clears it.
     */
    fun loadTemplates() {
        _uiState.value = _uiState.value.copy(isLoading = true)
        viewModelScope.launch {
            repository.getTemplates()
                .onSuccess { list ->
                    _uiState.value = _uiState.value.copy(isLoading = false, templates = list)
                }
                .onFailure { err ->
                    _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = err.message ?: "Errore caricamento template")
                }
        }
    }

    /**
     * Uses isLoadingDetail, the same flag as loadDetail, and fills selectedTemplate.
     */
    fun loadTemplateDetail(templateId: Int) {
        _uiState.value = _uiState.value.copy(isLoadingDetail = true)
        viewModelScope.launch {
            repository.getTemplateDetail(templateId)
                .onSuccess { detail ->
                    _uiState.value = _uiState.value.copy(isLoadingDetail = false, selectedTemplate = detail)
                }
                .onFailure { err ->
                    _uiState.value = _uiState.value.copy(isLoadingDetail = false, errorMessage = err.message ?: "Template non trovato")
                }
        }
    }

    fun loadByRapportino(rapportinoId: Int) {
        // selectedRapportinoId is recorded before the request, so it stays set even if loading
        // fails.
        _uiState.value = _uiState.value.copy(isLoading = true, selectedRapportinoId = rapportinoId)
        viewModelScope.launch {
            repository.getByRapportino(rapportinoId)
                .onSuccess { list ->
                    _uiState.value = _uiState.value.copy(isLoading = false, compilazioni = list)
                }
                .onFailure { err ->
                    _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = err.message ?: "Errore caricamento checklist")
                }
        }
    }

    /**
     * Fills currentCompilazione, the same field createChecklist fills. Whichever result arrives
     * last is the one the state keeps.
     */
    fun loadDetail(compilazioneId: Int) {
        _uiState.value = _uiState.value.copy(isLoadingDetail = true)
        viewModelScope.launch {
            repository.getDetail(compilazioneId)
                .onSuccess { detail ->
                    _uiState.value = _uiState.value.copy(isLoadingDetail = false, currentCompilazione = detail)
                }
                .onFailure { err ->
                    _uiState.value = _uiState.value.copy(isLoadingDetail = false, errorMessage = err.message ?: "Compilazione non trovata")
                }
        }
    }

    /**
     * On success the created checklist becomes currentCompilazione, so the screen can continue
     * with it without calling loadDetail.
     */
    fun createChecklist(request: ChecklistCreateRequest) {
        _uiState.value = _uiState.value.copy(isLoading = true)
        viewModelScope.launch {
            repository.createChecklist(request)
                .onSuccess { created ->
                    _uiState.value = _uiState.value.copy(isLoading = false, currentCompilazione = created)
                    showToast("Checklist creata")
                }
                .onFailure { err ->
                    _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = err.message ?: "Errore creazione checklist")
                }
        }
    }

    /**
     * No busy flag is raised here. Success gives only a toast and leaves the state unchanged, and
     * failure sets errorMessage.
     */
    fun saveRisposte(compilazioneId: Int, risposte: List<ChecklistRisposta>) {
        viewModelScope.launch {
            repository.saveRisposte(compilazioneId, risposte)
                .onSuccess {
                    showToast("Risposte salvate")
                }
                .onFailure { err ->
                    _uiState.value = _uiState.value.copy(errorMessage = err.message ?: "Errore salvataggio")
                }
        }
    }

    /**
     * itemId and tipo may be null and are passed to the repository unchanged. [onCaricata] gets the
     * uploaded entry, whose URL goes into the item's answer.
     */
    fun uploadFoto(compilazioneId: Int, itemId: Int?, tipo: String?, filePath: String, onCaricata: (ChecklistFotoEntry) -> Unit = {}) {
        // isUploading is a single flag, so with two uploads running it turns false when the first
        // one ends.
        _uiState.value = _uiState.value.copy(isUploading = true)
        viewModelScope.launch {
            repository.uploadFoto(compilazioneId, itemId, tipo, filePath)
                .onSuccess { entry ->
                    _uiState.value = _uiState.value.copy(isUploading = false)
                    // onCaricata runs before the toast and only on success. On failure the caller
                    // gets no callback and sees only errorMessage.
                    onCaricata(entry)
                    showToast("Foto caricata")
                }
                .onFailure { err ->
                    _uiState.value = _uiState.value.copy(isUploading = false, errorMessage = err.message ?: "Errore upload foto")
                }
        }
    }

    fun clearCurrent() {
        // Template and rapportino lists, busy flags and selectedRapportinoId are left as they are.
        _uiState.value = _uiState.value.copy(selectedTemplate = null, currentCompilazione = null, errorMessage = null)
    }

    class Factory(private val repository: ChecklistRepository) : ViewModelProvider.Factory {
        /**
         * Returns a ChecklistViewModel for any modelClass it is asked for.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ChecklistViewModel(repository) as T
        }
    }
}
