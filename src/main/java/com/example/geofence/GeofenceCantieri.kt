package com.example.geofence

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import com.example.data.local.LocalGeofenceEvento
import com.example.data.local.MevDatabase
import com.example.data.model.GeofenceEventiRichiesta
import com.example.data.model.GeofenceEventoInvio
import com.example.data.model.GeofenceImpostazioni
import com.example.data.model.GeofencePerimetro
import com.example.data.model.PosizioneInvio
import com.example.data.model.PosizioniRichiesta
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient
import com.example.traccia.TracciaPosizioneService
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Tiene i perimetri di cantiere registrati presso la Geofencing API di
 * Google Play Services, che sveglia l'app quando si entra o si esce da
 * un'area, e gestisce le code locali di eventi e posizioni da inviare.
 *
 * Tutto parte da [allinea]: legge le impostazioni dal server, scarica i
 * perimetri e li arma.
 */
object GeofenceCantieri {

    private const val TAG = "GeofenceCantieri"
    private const val PREFS = "mev_geofence"
    private const val K_ARMATI = "perimetri_armati"
    private const val K_ANCORA_LAT = "ancora_lat"
    private const val K_ANCORA_LNG = "ancora_lng"

    // Se mi sono mosso di più di così dall'ultimo armamento, ri-scarico i
    // perimetri.
    private const val RIARMA_OLTRE_METRI = 25_000.0

    const val AZIONE_TRANSIZIONE = "com.example.geofence.TRANSIZIONE"

    /**
     * The 'Z' is a literal, so the formatter must run in UTC or local times would be labelled as
     * UTC.
     */
    private val ISO = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /** Ho il permesso a fine precisa? */
    fun haPermessoPosizione(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    /** Ho il permesso in background (Android 10+)? Serve ad accorgersi dei perimetri a schermo spento. */
    fun haPermessoBackground(context: Context): Boolean {
        // Before Android 10 there is no separate background permission; fine location also covers
        // the background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return haPermessoPosizione(context)
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
    }

    /** Tutti i permessi di posizione che servono. */
    fun pronto(context: Context): Boolean = haPermessoPosizione(context) && haPermessoBackground(context)

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun perimetriArmati(context: Context): Int = prefs(context).getInt(K_ARMATI, 0)

    /** PendingIntent unico per tutti i perimetri. */
    private fun pendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, GeofenceReceiver::class.java).setAction(AZIONE_TRANSIZIONE)
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        // The request code, target and action must match on every call: removeGeofences finds the
        // registration by this same PendingIntent. On Android 12+ it must be mutable so Play
        // Services can add the transition details to the delivered intent.
        return PendingIntent.getBroadcast(context, 4120, intent, flags)
    }

    /**
     * Riallineamento completo. Restituisce le impostazioni che ha trovato,
     * se ne ha trovate, così il chiamante sa se l'opzione è davvero accesa
     * lato ufficio.
     */
    suspend fun allinea(context: Context): GeofenceImpostazioni? {
        val sessionManager = UserSessionManager(context)
        if (!sessionManager.isLoggedIn()) return null
        val api = ApiClient(sessionManager).getApiService()

        val imp = try {
            api.getGeofenceImpostazioni().body()?.data
        } catch (e: Exception) {
            Log.w(TAG, "impostazioni non leggibili: ${e.message}")
            null
        }

        // A failed read changes nothing: armed perimeters and tracking stay as they are.
        if (imp == null) return null
        // The settings are returned even here, so the caller can tell "switched off" apart from
        // "unreachable".
        if (!imp.abilitato || !imp.attivo) {
            // Opzione spenta: via tutto, anche la traccia.
            disarma(context)
            TracciaPosizioneService.ferma(context)
            return imp
        }
        // Without permissions, nothing is removed either; the caller gets the settings to decide
        // what to ask for.
        if (!pronto(context)) {
            Log.i(TAG, "permessi di posizione non concessi: non armo niente")
            return imp
        }

        arma(context)
        TracciaPosizioneService.avvia(context)
        return imp
    }

    /** Posizione attuale, se disponibile. */
    suspend fun posizioneNota(context: Context): Pair<Double, Double>? = ultimaPosizione(context)

    /** Scarica i perimetri e li registra al sistema. */
    suspend fun arma(context: Context) {
        if (!pronto(context)) return

        val sessionManager = UserSessionManager(context)
        val api = ApiClient(sessionManager).getApiService()

        // La posizione, se nota, viene passata al backend insieme alla richiesta.
        val pos = ultimaPosizione(context)
        val data = try {
            api.getGeofencePerimetri(pos?.first, pos?.second).body()?.data
        } catch (e: Exception) {
            Log.w(TAG, "perimetri non scaricabili: ${e.message}")
            null
        } ?: return

        val perimetri = data.perimetri
        // An empty list leaves earlier registrations and the stored count as they were.
        if (perimetri.isEmpty()) {
            Log.i(TAG, "nessun perimetro da armare")
            return
        }

        val geofences = perimetri.map { costruisci(it) }
        // If the device is already inside a perimeter when it is registered, an enter transition
        // fires immediately.
        val richiesta = GeofencingRequest.Builder()
            .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
            .addGeofences(geofences)
            .build()

        val client = LocationServices.getGeofencingClient(context)
        try {
            // Removing first drops perimeters from the previous download that are no longer in
            // this list. Ids present in both would be replaced anyway.
            client.removeGeofences(pendingIntent(context))
            val errore = suspendCancellableCoroutine<Exception?> { cont ->
                client.addGeofences(richiesta, pendingIntent(context))
                    .addOnSuccessListener { cont.resume(null) }
                    .addOnFailureListener { cont.resume(it) }
            }
            if (errore != null) throw errore
            prefs(context).edit()
                .putInt(K_ARMATI, perimetri.size)
                .apply()
            // The anchor moves only when a position was obtained; otherwise re-arming keeps
            // measuring from the previous anchor.
            if (pos != null) {
                prefs(context).edit()
                    .putFloat(K_ANCORA_LAT, pos.first.toFloat())
                    .putFloat(K_ANCORA_LNG, pos.second.toFloat())
                    .apply()
            }
            Log.i(TAG, "armati ${perimetri.size} perimetri (${data.ambigui} scartati per indirizzo ambiguo)")
        } catch (e: Exception) {
            Log.e(TAG, "armamento fallito: ${e.message}")
        }
    }

    private fun costruisci(p: GeofencePerimetro) = Geofence.Builder()
        .setRequestId(p.commessaId.toString())
        .setCircularRegion(p.latitudine, p.longitudine, p.raggioMetri.toFloat())
        .setExpirationDuration(Geofence.NEVER_EXPIRE)
        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
        .build()

    /** Toglie tutti i perimetri dal sistema e dimentica quanti ho armati. */
    fun disarma(context: Context) {
        try {
            LocationServices.getGeofencingClient(context).removeGeofences(pendingIntent(context))
        } catch (e: Exception) {
            Log.w(TAG, "rimozione perimetri fallita: ${e.message}")
        }
        // The count is reset even when removal threw.
        prefs(context).edit().putInt(K_ARMATI, 0).apply()
    }

    suspend fun riarmaSeTiSeiSpostato(context: Context, lat: Double, lng: Double) {
        val p = prefs(context)
        // With no stored anchor (never armed with a known position), it always re-downloads.
        if (!p.contains(K_ANCORA_LAT)) { arma(context); return }
        // The anchor is stored as Float, which is accurate to well under a metre at these
        // latitudes. That is negligible against the 25 km threshold.
        val dist = distanzaMetri(p.getFloat(K_ANCORA_LAT, 0f).toDouble(), p.getFloat(K_ANCORA_LNG, 0f).toDouble(), lat, lng)
        if (dist > RIARMA_OLTRE_METRI) {
            Log.i(TAG, "spostamento di ${dist.toInt()} m: ricalcolo i perimetri")
            arma(context)
        }
    }

    // ── Coda eventi ──

    /** Chiave stabile dell'evento. */
    fun chiaveEvento(commessaId: Int, tipo: String, millis: Long): String =
        "$commessaId-$tipo-$millis"

    suspend fun accoda(context: Context, commessaId: Int, tipo: String, millis: Long, accuratezza: Int?) {
        val dao = MevDatabase.getDatabase(context).geofenceDao()
        dao.inserisci(
            LocalGeofenceEvento(
                commessaId = commessaId,
                tipo = tipo,
                quandoMillis = millis,
                accuratezzaMetri = accuratezza,
                chiave = chiaveEvento(commessaId, tipo, millis),
            )
        )
    }

    /**
     * Spinge in ufficio i trigger rimasti in coda. Torna quanti ne ha
     * consegnati. Se l'invio fallisce, la coda resta per il prossimo giro.
     */
    suspend fun invia(context: Context): Int {
        val sessionManager = UserSessionManager(context)
        if (!sessionManager.isLoggedIn()) return 0
        val dao = MevDatabase.getDatabase(context).geofenceDao()
        val coda = dao.daInviare()
        if (coda.isEmpty()) return 0
        val api = ApiClient(sessionManager).getApiService()

        return try {
            val eventi = coda.map {
                GeofenceEventoInvio(
                    commessaId = it.commessaId,
                    tipo = it.tipo,
                    quando = ISO.format(Date(it.quandoMillis)),
                    accuratezzaMetri = it.accuratezzaMetri,
                    chiave = it.chiave,
                )
            }
            val risposta = api.postGeofenceEventi(GeofenceEventiRichiesta(eventi))
            // When the send is rejected, nothing is marked, so the whole queue is retried and 0 is
            // returned.
            if (risposta.isSuccessful) {
                // Only the ids in this batch are marked, so rows queued during the call wait for
                // the next run.
                dao.segnaInviati(coda.map { it.localId })
                // The cutoff is 7 days back: 7 × 24 × 3600 × 1000 = 604,800,000 ms. It runs only
                // after a successful send.
                dao.ripulisci(System.currentTimeMillis() - 7L * 24 * 3600 * 1000)
                coda.size
            } else {
                Log.w(TAG, "invio rifiutato: ${risposta.code()}")
                0
            }
        } catch (e: Exception) {
            Log.w(TAG, "invio fallito, la coda resta: ${e.message}")
            0
        }
    }

    /**
     * Cancella in ufficio e sul telefono gli eventi di rilevamento. Gli eventi locali vengono
     * cancellati comunque; se il server non conferma, lancia un'eccezione.
     */
    suspend fun cancellaDati(context: Context) {
        val risposta = ApiClient(UserSessionManager(context)).getApiService().deleteGeofenceEventi()
        MevDatabase.getDatabase(context).geofenceDao().cancellaTutto()
        if (!risposta.isSuccessful) throw IllegalStateException("cancellazione rifiutata: ${risposta.code()}")
    }

    // ── Traccia continua ──

    /** Manda in ufficio le posizioni accumulate nella coda locale. */
    suspend fun inviaPosizioni(context: Context): Int {
        val sessionManager = UserSessionManager(context)
        if (!sessionManager.isLoggedIn()) return 0
        val dao = MevDatabase.getDatabase(context).posizioniDao()
        val coda = dao.daInviare()
        if (coda.isEmpty()) return 0
        val api = ApiClient(sessionManager).getApiService()

        return try {
            val lotto = coda.map {
                PosizioneInvio(
                    latitudine = it.latitudine,
                    longitudine = it.longitudine,
                    accuratezzaMetri = it.accuratezzaMetri,
                    quando = ISO.format(Date(it.quandoMillis)),
                )
            }
            val risposta = api.postGeofencePosizioni(PosizioniRichiesta(lotto))
            if (risposta.isSuccessful) {
                dao.segnaInviate(coda.map { it.localId })
                // The cutoff is 2 days back: 172,800,000 ms.
                dao.ripulisci(System.currentTimeMillis() - 2L * 24 * 3600 * 1000)
                coda.size
            } else {
                Log.w(TAG, "invio posizioni rifiutato: ${risposta.code()}")
                0
            }
        } catch (e: Exception) {
            Log.w(TAG, "invio posizioni fallito, la coda resta: ${e.message}")
            0
        }
    }

    /** Distanza in metri (formula dell'emisenoverso). */
    fun distanzaMetri(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val r = 6_371_000.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = kotlin.math.sin(dLat / 2) * kotlin.math.sin(dLat / 2) +
            kotlin.math.cos(Math.toRadians(lat1)) * kotlin.math.cos(Math.toRadians(lat2)) *
            kotlin.math.sin(dLon / 2) * kotlin.math.sin(dLon / 2)
        // Rounding can push sqrt(a) slightly above 1, and asin would then return NaN; clamping
        // keeps the result at most half the Earth's circumference.
        return 2 * r * kotlin.math.asin(kotlin.math.min(1.0, kotlin.math.sqrt(a)))
    }

    /**
     * Posizione attuale a precisione bilanciata; null senza permesso, se
     * la posizione non è disponibile o se la richiesta fallisce.
     */
    private suspend fun ultimaPosizione(context: Context): Pair<Double, Double>? {
        if (!haPermessoPosizione(context)) return null
        val client = LocationServices.getFusedLocationProviderClient(context)
        // Each Task listener calls resume at most once. A null location (none available) and a
        // failure both give null.
        return suspendCancellableCoroutine { cont ->
            client.getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, null)
                .addOnSuccessListener { loc -> cont.resume(loc?.let { it.latitude to it.longitude }) }
                .addOnFailureListener { cont.resume(null) }
        }
    }
}
