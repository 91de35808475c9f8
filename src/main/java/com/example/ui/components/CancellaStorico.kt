package com.example.ui.components

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.data.local.MevDatabase
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Cancella tutto lo storico lato server e azzera la coda locale.
 */
suspend fun cancellaStorico(
    context: Context,
    messaggio: MutableState<String?>,
    inCoda: MutableState<Int>
) {
    val session = UserSessionManager(context)
    // Server and database calls run on the IO dispatcher. Any exception from either yields false,
    // and a thrown API call skips the local delete.
    val ok = withContext(Dispatchers.IO) {
        try {
            val api = ApiClient(session).apiService
            val resp = api.deleteGeofenceEventi()
            val riuscito = resp.isSuccessful
            // Gli eventi locali vengono cancellati comunque, qualunque sia
            // l'esito della risposta del server.
            MevDatabase.getDatabase(context).geofenceDao().cancellaTutto()
            riuscito
        } catch (e: Exception) { false }
    }
    messaggio.value = if (ok) "Storico cancellato." else "Cancellazione non riuscita: riprova."
    // The queue counter is zeroed whatever the outcome.
    inCoda.value = 0
}
