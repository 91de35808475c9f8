package com.example.work

import android.content.Context
import android.util.Log
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.example.data.local.MevDatabase
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient
import com.example.data.repository.RapportiniRepository
import com.example.data.repository.RilievoRepository
import com.example.geofence.GeofenceCantieri
import java.util.concurrent.TimeUnit

/**
 * Sincronizzazione automatica in background.
 *
 * Parte solo quando c'è connettività (vincolo NetworkType.CONNECTED) e, come rete di sicurezza,
 * ogni ~20 minuti ritenta tutto ciò che resta in coda, usando sincronizzaTutto()/syncAllUnsynced()
 * dei rispettivi Repository. WorkManager riparte da solo dopo un riavvio del dispositivo.
 */
class SincronizzazioneWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val ctx = applicationContext
        val session = UserSessionManager(ctx)

        // Senza login (o in demo) non c'è nulla da inviare al backend: usciamo senza riprovare.
        val token = session.getAccessToken()
        // Success, not failure, so no backoff builds up. The periodic sync checks again at its
        // next interval.
        if (token.isNullOrBlank() || session.isDemoMode()) return Result.success()

        val db = MevDatabase.getDatabase(ctx)
        val apiClient = ApiClient(session)

        // Nessuno step di sync deve mandar giù gli altri: ciascuno prova e aggiorna il proprio conteggio.
        var inviati = 0
        var errori = 0

        try {
            val rilieviRepo = RilievoRepository(ctx, apiClient, db.rilievoDao(), session)
            inviati += rilieviRepo.sincronizzaTutto()
        } catch (e: Exception) {
            errori++
            Log.w(TAG, "rilievi: ${e.message}")
        }

        try {
            val rapportiniRepo = RapportiniRepository(ctx, apiClient, db.rapportinoDao(), session)
            // A failed Result and a thrown exception each add exactly one error.
            rapportiniRepo.syncAllUnsynced().fold(
                onSuccess = { inviati += it },
                onFailure = { errori++; Log.w(TAG, "rapportini: ${it.message}") }
            )
        } catch (e: Exception) {
            errori++
            Log.w(TAG, "rapportini: ${e.message}")
        }

        // Invio dei dati delle geofence in coda: un errore conta come sync fallita.
        try {
            // This and the next step log under the same "geofence" label, so the log alone does
            // not show which one failed.
            GeofenceCantieri.invia(ctx)
        } catch (e: Exception) {
            errori++
            Log.w(TAG, "geofence: ${e.message}")
        }
        // Idem per le posizioni in coda.
        try {
            GeofenceCantieri.inviaPosizioni(ctx)
        } catch (e: Exception) {
            errori++
            Log.w(TAG, "geofence: ${e.message}")
        }

        // Only rilievi and photos are counted here. The geofence queues affect the outcome only
        // through errori.
        val daInviareAncora = db.rilievoDao().getRilieviDaInviare().size +
            db.rilievoDao().getFotoDaLavorare().size

        Log.i(TAG, "sync: $inviati inviati, $errori errori, $daInviareAncora rilievi/foto ancora in coda (tentativo $runAttemptCount)")

        // runAttemptCount starts at 0, so attempts 0–5 retry and attempt 6 ends in success: at
        // most 7 runs. With the 30 s exponential backoff, the waits grow to 30 s, 1, 2, 4, 8 and
        // 16 minutes.
        return when {
            // Da mandare non resta più niente e nessuna sync è fallita: fatto.
            daInviareAncora == 0 && errori == 0 -> Result.success()
            // Resta qualcosa o una sync è fallita: riprova più tardi.
            runAttemptCount < 6 -> Result.retry()
            // Dopo 6 tentativi si chiude con successo: i dati restano nel database per la prossima sync.
            else -> Result.success()
        }
    }

    companion object {
        const val NOME = "mev-sincronizzazione"
        /**
         * This name is separate from NOME, so the periodic sync and the one-off sync are tracked
         * apart and can run at the same time.
         */
        const val NOME_PERIODICO = "sincronizzazione-periodica"
        private const val TAG = "SincronizzazioneWorker"

        /** Sync periodica di sicurezza: ogni 20 minuti, solo in rete. */
        fun programmaPeriodico(context: Context) {
            // 20 minutes is above WorkManager's 15-minute minimum for periodic work.
            val richiesta = PeriodicWorkRequestBuilder<SincronizzazioneWorker>(20, TimeUnit.MINUTES)
                .setConstraints(
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .build()

            // KEEP means that calling this again, for example at every start, does not reset the
            // 20-minute schedule.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                NOME_PERIODICO,
                ExistingPeriodicWorkPolicy.KEEP,
                richiesta
            )
        }

        /**
         * Accoda la sync una tantum: parte da sola non appena c'è connessione (anche molto dopo,
         * anche dopo un riavvio del dispositivo). KEEP = se è già accodata una sync in attesa, non
         * accodo un duplicato.
         */
        fun programma(context: Context) {
            val richiesta = OneTimeWorkRequestBuilder<SincronizzazioneWorker>()
                .setConstraints(
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .build()

            WorkManager.getInstance(context).enqueueUniqueWork(
                NOME,
                ExistingWorkPolicy.KEEP,
                richiesta
            )
        }

        /**
         * Accoda la sync una tantum sostituendo quella eventualmente già in coda (REPLACE):
         * riparte da zero, senza ereditare il backoff di un tentativo precedente.
         */
        fun programmaSubito(context: Context) {
            val richiesta = OneTimeWorkRequestBuilder<SincronizzazioneWorker>()
                .setConstraints(
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .build()

            // REPLACE also cancels a run of NOME that is already in progress, not just a waiting
            // one.
            WorkManager.getInstance(context).enqueueUniqueWork(
                NOME,
                ExistingWorkPolicy.REPLACE,
                richiesta
            )
        }
    }
}
