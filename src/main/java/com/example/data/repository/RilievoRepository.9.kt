package com.example.data.repository

import com.example.data.local.RilievoDao
import com.example.data.model.AnalisiFotoRequest
import com.example.data.remote.ApiClient
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Repository for survey records. The photo analysis routine reads a photo and its survey
 * from the local database, sends the photo to the remote analysis service and stores the
 * outcome back locally.
 */
class RilievoRepository(
    private val dao: RilievoDao,
    private val apiClient: ApiClient
) {
    private val mappaAdapter: JsonAdapter<Map<String, Any>> = Moshi.Builder().build()
        .adapter<Map<String, Any>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

    // ─── Analisi di una foto ───
    suspend fun analizzaFoto(fotoLocalId: Long, forza: Boolean): Result<Map<String, Any>> =
        withContext(Dispatchers.IO) {

        val f = dao.getFotoById(fotoLocalId)
            ?: return@withContext Result.failure(Exception("Foto non trovata"))
        val r = dao.getRilievo(f.rilievoLocalId)
            ?: return@withContext Result.failure(Exception("Rilievo non trovato"))
        // Both remote ids are needed, so the survey must be sent and the photo uploaded first.
        val rilievoRemoto = r.remoteId
            ?: return@withContext Result.failure(Exception("Rilievo non ancora inviato"))
        val fotoRemota = f.remoteId
            ?: return@withContext Result.failure(Exception("Foto non ancora caricata"))

        // Segna la foto come in coda per l'analisi
        dao.updateFoto(f.copy(analisiRichiesta = true, analisiStato = "in_coda"))

        // Every outcome below overwrites analisiStato, so once the call returns or throws the
        // photo no longer stays "in_coda".
        try {
            // Any other type, null included, is sent as "quadro".
            val tipo = if (f.tipo == "panoramica") "panoramica" else "quadro"
            val resp = apiClient.apiService.analizzaRilievoFoto(
                rilevoId = rilievoRemoto,
                fotoId = fotoRemota,
                req = AnalisiFotoRequest(tipo = tipo, forza = forza)
            )
            val risposta = resp.body()
            val risultato = risposta?.data?.risultato
            // A 2xx response without a result counts as a failure too, since there is nothing to
            // store.
            if (resp.isSuccessful && risultato != null) {
                dao.updateFoto(
                    f.copy(
                        analisiRichiesta = true,
                        analisiStato = "fatta",
                        analisiJson = mappaAdapter.toJson(risultato),
                        analisiErrore = null,
                    )
                )
                Result.success(risultato)
            } else {
                // The server's own message wins; otherwise the HTTP code is reported, e.g. "(HTTP
                // 500)".
                val err = risposta?.error?.message ?: "Analisi non riuscita (HTTP ${resp.code()})"
                // This copy is built from the photo as first read, so analisiJson keeps any
                // earlier result and only the state and message change.
                dao.updateFoto(
                    f.copy(
                        analisiStato = "errore",
                        analisiErrore = err,
                    )
                )
                Result.failure(Exception(err))
            }
        } catch (e: Exception) {
            dao.updateFoto(
                f.copy(
                    analisiStato = "errore",
                    analisiErrore = e.message,
                )
            )
            Result.failure(e)
        }
    }

}
