package com.example.ui.viewmodel

import com.example.data.model.FotoInvioItem
import com.example.data.model.SuggerimentoCommessa

/**
 * Defaults give an empty, idle form with no suggestions, outcome or error.
 */
data class FotoUiState(
    /** Foto selezionate */
    val fotoSelezionate: List<String> = emptyList(),
    val cliente: String = "",
    val commessa: String = "",
    /** Autocomplete clienti */
    val suggerimentiCliente: List<String> = emptyList(),
    /** Autocomplete: solo nomi */
    val suggerimentiCommessa: List<String> = emptyList(),
    /** Autocomplete: suggerimenti commessa con dettaglio */
    val suggerimentiCommessaDettaglio: List<SuggerimentoCommessa> = emptyList(),
    val inviando: Boolean = false,
    val inviate: Int = 0,
    val totaleDaInviare: Int = 0,
    val esito: String? = null,
    /** Errore da mostrare all'utente */
    val errore: String? = null,
    /** Invii dell'utente */
    val mieiInvii: List<FotoInvioItem> = emptyList(),
    val isCaricandoInvii: Boolean = false,
) {
    /**
     * Sending needs at least one photo and a cliente and commessa that aren't just whitespace. It
     * also stays false while inviando is set, so a second send can't start mid-upload.
     */
    val puoInviare: Boolean
        get() = fotoSelezionate.isNotEmpty() &&
                cliente.isNotBlank() &&
                commessa.isNotBlank() &&
                !inviando
}
