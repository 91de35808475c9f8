/*
 * Builds a stay confirmation from the segment and the form's current state holders, then sends it.
 * The request runs on the IO dispatcher, and the result is reported through the callback and the
 * message state.
 */
package com.example.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.data.model.Segmento
import com.example.data.model.ConfermaSostaRichiesta
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Invia la conferma della sosta. Se il server non la salva o la chiamata fallisce, imposta [messaggio];
 * in ogni caso alla fine azzera [inCorso].
 */
internal suspend fun confermaSostaInvio(
    context: Context,
    sosta: Segmento,
    serveCommessa: Boolean,
    tipo: MutableState<String>,
    commessaId: MutableState<Int?>,
    commessaNome: MutableState<String>,
    etichettaLibera: MutableState<String>,
    aggiornaCoordinate: MutableState<Boolean>,
    messaggio: MutableState<String?>,
    inCorso: MutableState<Boolean>,
    onConfermata: () -> Unit,
) {
    try {
        val api = ApiClient(UserSessionManager(context)).apiService
        val resp = withContext(Dispatchers.IO) {
            api.confermaSosta(
                ConfermaSostaRichiesta(
                    inizio = sosta.inizio,
                    fine = sosta.fine,
                    lat = sosta.lat,
                    lng = sosta.lng,
                    tipo = tipo.value,
                    commessaId = if (serveCommessa) commessaId.value else null,
                    etichetta = (if (serveCommessa) commessaNome.value else etichettaLibera.value).takeIf { it.isNotBlank() },
                    aggiornaCoordinateCommessa = aggiornaCoordinate.value,
                ),
            )
        }
        // Success needs an HTTP 2xx response and a success flag set to true, either inside data or
        // at the top level. A null body, or a body with neither flag set, counts as not saved.
        val ok = resp.isSuccessful && (resp.body()?.data?.success == true || resp.body()?.success == true)
        if (ok) {
            // An exception thrown by the callback is also caught below and shown as the message.
            onConfermata()
        } else {
            messaggio.value = "Non salvato. Riprova."
        }
    } catch (e: Exception) {
        // Uses the exception's own text when it has one, otherwise the fixed fallback.
        messaggio.value = e.message ?: "Errore di rete"
    } finally {
        inCorso.value = false
    }
}
