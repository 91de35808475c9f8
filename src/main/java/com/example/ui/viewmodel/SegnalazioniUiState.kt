/*
 * Immutable snapshot of the segnalazioni screen: the loaded lists, the busy flags and the last
 * error, plus a derived unread count.
 */
package com.example.ui.viewmodel

import com.example.data.model.Segnalazione
import com.example.data.model.SegnalazioneCategoria

/**
 * In risposteNonLette, a reply whose rispostaLetta is null counts as unread, the same as false.
 */
data class SegnalazioniUiState(
    val isLoading: Boolean = false,
    val invioInCorso: Boolean = false,
    val mie: List<Segnalazione> = emptyList(),
    val bacheca: List<Segnalazione> = emptyList(),
    val categorie: List<SegnalazioneCategoria> = emptyList(),
    val votoInCorso: Int? = null,
    val errorMessage: String? = null,
) {
    /** Numero di segnalazioni dell'utente con risposta ancora non letta. */
    val risposteNonLette: Int get() = mie.count { it.risposta != null && (it.rispostaLetta != true) }
}
