/*
 * Looks up the known position and, if there is one, posts it for the given commessa on the IO
 * dispatcher, putting a user-facing message into esito.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.geofence.GeofenceCantieri

/** Rilegge la posizione nota e la invia al backend, riportando l'esito nello stato. */
suspend fun salvaPosizionePresa(
    context: android.content.Context,
    esito: MutableState<String>,
    commessaId: Int,
    inCorso: MutableState<Boolean>,
) {
    // The outer finally clears inCorso on every path, whether the position is missing, the call
    // fails or an exception is thrown.
    try {
        try {
            val pos = GeofenceCantieri.posizioneNota(context)
            if (pos == null) {
                esito.value = "Posizione non disponibile: attendi qualche secondo e riprova."
            } else {
                val api = com.example.data.remote.ApiClient(
                    com.example.data.pref.UserSessionManager(context)
                ).apiService
                val r = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                    impostaPosizioneRichiesta(api, commessaId, pos)
                }
                esito.value =
                    if (r.isSuccessful) "Posizione salvata. Il perimetro si aggiorna alla prossima sincronizzazione."
                    else "Salvataggio non riuscito."
            }
        } catch (e: Exception) {
            // An exception without a message shows a generic network error.
            esito.value = e.message ?: "Errore di rete"
        }
    } finally {
        inCorso.value = false
    }
}
