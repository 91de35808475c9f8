package com.example.traccia

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.example.data.local.LocalPosizione
import com.example.data.local.MevDatabase
import com.example.geofence.GeofenceCantieri
import com.example.work.SincronizzazioneWorker
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Servizio in primo piano che, mentre il rilevamento cantieri è acceso, riceve le posizioni dal
 * fused location provider, le mette nella coda locale, riarma i perimetri dopo uno spostamento
 * lungo e chiede una sync.
 */
class TracciaPosizioneService : Service() {

    companion object {
        private const val CANALE = "traccia_posizione"
        private const val ID_NOTIFICA = 4121
        private const val INTERVALLO_MS = 5 * 60 * 1000L

        fun avvia(context: Context) =
            ContextCompat.startForegroundService(context, Intent(context, TracciaPosizioneService::class.java))

        fun ferma(context: Context) {
            context.stopService(Intent(context, TracciaPosizioneService::class.java))
        }
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val callback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            result.locations.forEach { registra(it) }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(
            NotificationChannel(CANALE, "Rilevamento cantieri", NotificationManager.IMPORTANCE_LOW)
        )
        val notifica = NotificationCompat.Builder(this, CANALE)
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentTitle("Rilevamento cantieri attivo")
            .setOngoing(true)
            .build()
        startForeground(ID_NOTIFICA, notifica)
        if (GeofenceCantieri.haPermessoPosizione(this)) {
            val richiesta = LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, INTERVALLO_MS).build()
            LocationServices.getFusedLocationProviderClient(this)
                .requestLocationUpdates(richiesta, callback, Looper.getMainLooper())
        }
        return START_STICKY
    }

    private fun registra(posizione: Location) {
        scope.launch {
            MevDatabase.getDatabase(this@TracciaPosizioneService).posizioniDao().inserisci(
                LocalPosizione(
                    latitudine = posizione.latitude,
                    longitudine = posizione.longitude,
                    accuratezzaMetri = posizione.accuracy.toInt(),
                    quandoMillis = posizione.time,
                )
            )
            GeofenceCantieri.riarmaSeTiSeiSpostato(this@TracciaPosizioneService, posizione.latitude, posizione.longitude)
            SincronizzazioneWorker.programma(this@TracciaPosizioneService)
        }
    }

    override fun onDestroy() {
        LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(callback)
        scope.cancel()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
