package com.example.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.example.work.SincronizzazioneWorker
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Riceve da Play Services le transizioni dei perimetri armati da [GeofenceCantieri], le mette
 * nella coda locale degli eventi ("ingresso"/"uscita") e chiede una sync.
 */
class GeofenceReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val evento = GeofencingEvent.fromIntent(intent) ?: return
        if (evento.hasError()) return
        val tipo = when (evento.geofenceTransition) {
            Geofence.GEOFENCE_TRANSITION_ENTER -> "ingresso"
            Geofence.GEOFENCE_TRANSITION_EXIT -> "uscita"
            else -> return
        }
        val luogo = evento.triggeringLocation
        val millis = luogo?.time ?: System.currentTimeMillis()
        val accuratezza = luogo?.accuracy?.toInt()
        val commesse = evento.triggeringGeofences.orEmpty().mapNotNull { it.requestId.toIntOrNull() }
        val esito = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                commesse.forEach { GeofenceCantieri.accoda(context, it, tipo, millis, accuratezza) }
                SincronizzazioneWorker.programma(context)
            } finally {
                esito.finish()
            }
        }
    }
}
