package com.example.data.repository

import com.example.data.local.RilievoDao
import com.example.data.model.RigaInvio
import com.example.data.model.RilievoInvioRequest
import com.example.data.model.ZonaInvio
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RilievoRepository(
    private val dao: RilievoDao,
    private val apiClient: ApiClient,
    private val sessionManager: UserSessionManager
) {

    // ── Invio al backend ────────────────────────────────────────────

    /** Invia il rilievo (e le sue zone) al backend. Aggiorna stato + id remoto locali.
     *  Ritorna Result.success(idRemoto) oppure failure(con messaggio). */
    suspend fun inviaRilievo(localId: Long): Result<Int> = withContext(Dispatchers.IO) {
        val r = dao.getRilievo(localId) ?: return@withContext Result.failure(Exception("Rilievo non trovato"))
        // Demo mode fails before any network call or local write.
        if (sessionManager.isDemoMode()) return@withContext Result.failure(Exception("Non disponibile in modalita' demo"))
        val zone = dao.getZone(localId)
        val statoInvio = if (r.stato == "in_corso") "in_corso" else "inviato"

        val payload = RilievoInvioRequest(
            uuidClient = r.uuidClient,
            tipologia = r.tipologia,
            commessaId = r.commessaId,
            preventivoId = r.preventivoId,
            // se è ancora in_corso resta in_corso; altrimenti 'inviato'
            stato = statoInvio,
            noteGenerali = r.note,
            iniziatoAt = iso(r.iniziatoAt),
            completatoAt = iso(r.completatoAt),
            numZone = 1,
            zone = zone.map { z ->
                // scarta le righe senza quantità né valori o note compilati
                val righe = dao.getRighe(z.localId)
                    .filterNot { (it.qta ?: 0.0) == 0.0 && it.valoreTesto.isNullOrBlank() && it.valoreScelta.isNullOrBlank() && it.note.isNullOrBlank() }
                // A zone whose rows are all discarded is still sent, with an empty righe list.
                ZonaInvio(
                    uuidClient = z.uuidClient,
                    ordine = z.ordine,
                    nome = z.nome,
                    tipoZona = z.tipoZona,
                    noteZona = z.note,
                    duplicataDa = z.duplicataDa,
                    righe = righe.map {
                        RigaInvio(
                            voceCodice = it.voceCodice,
                            qta = it.qta,
                            valoreTesto = it.valoreTesto,
                            valoreScelta = it.valoreScelta,
                            note = it.note
                        )
                    }
                )
            }
        )
        try {
            val resp = apiClient.getApiService().inviaRilievo(payload)
            val body = resp.body()
            // Success needs both a 2xx status and a non-null data field. A 2xx reply without data
            // takes the failure branch, and the rilievo is marked errore_sync.
            if (resp.isSuccessful && body?.data != null) {
                val remoteId = body.data!!.id
                // This is the only path that sets sincronizzato and clears erroreSync.
                dao.updateRilievo(
                    r.copy(
                        remoteId = remoteId,
                        stato = if (r.stato == "in_corso") "in_corso" else "inviato",
                        sincronizzato = true,
                        erroreSync = null
                    )
                )
                Result.success(remoteId)
            } else {
                // The message is taken from error.message first, then message, then a fallback
                // with the HTTP code.
                val msg = body?.error?.message ?: body?.message ?: "Invio non riuscito (HTTP ${resp.code()})"
                // tieni lo stato corrente se era in_corso, altrimenti segna errore_sync
                dao.updateRilievo(r.copy(stato = if (r.stato == "in_corso") "in_corso" else "errore_sync", erroreSync = msg))
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            // Network or parsing exceptions persist the error like a rejected reply. A rilievo
            // still in_corso is never moved to errore_sync. A null exception message is stored as
            // "rete non disponibile".
            dao.updateRilievo(r.copy(stato = if (r.stato == "in_corso") "in_corso" else "errore_sync", erroreSync = e.message ?: "rete non disponibile"))
            Result.failure(e)
        }
    }

}
