/*
 * Wraps the lead endpoints of the remote service so that each call runs on the IO dispatcher and
 * returns a Result instead of throwing. The four reads go through esito, which turns a failed
 * status or a missing body into a failure. The two writes only check the status code and ignore
 * any body. Thrown exceptions are caught and returned as failures.
 */
package com.example.data.repository

import com.example.data.model.LeadDettaglio
import com.example.data.model.LeadElenco
import com.example.data.model.LeadOpzioni
import com.example.data.model.LeadRiepilogo
import com.example.data.model.NuovoEventoLead
import com.example.data.model.PatchLead
import com.example.data.remote.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Repository Marketing — lead commerciali.
 * Un utente non autorizzato riceve 403 → messaggio dedicato.
 */
class MarketingRepository(private val apiClient: ApiClient) {

    /** Converte la risposta in Result: body se la chiamata riesce, altrimenti un errore leggibile. */
    private fun <T> esito(resp: Response<T>, cosa: String): Result<T> {
        // The body is read before the status is checked, so a 2xx reply with no body also fails,
        // for example "Errore opzioni (204)".
        val corpo = resp.body()
        if (resp.isSuccessful && corpo != null) return Result.success(corpo)
        // A 403 is mapped to the permission message only here, so a 403 from cambiaStato or annota
        // gets their generic message.
        val msg = if (resp.code() == 403) "Non hai il permesso per la sezione Marketing"
        else "Errore $cosa (${resp.code()})"
        return Result.failure(Exception(msg))
    }

    suspend fun opzioni(): Result<LeadOpzioni> = withContext(Dispatchers.IO) {
        try { esito(apiClient.apiService.getLeadOpzioni(), "opzioni") }
        catch (e: Exception) { Result.failure(e) }
    }

    suspend fun riepilogo(): Result<LeadRiepilogo> = withContext(Dispatchers.IO) {
        try { esito(apiClient.apiService.getLeadRiepilogo(), "riepilogo") }
        catch (e: Exception) { Result.failure(e) }
    }

    /** Filtri vuoti o blank non vengono inviati; al massimo 50 lead. */
    suspend fun elenco(q: String? = null, stage: String? = null, coda: String? = null): Result<LeadElenco> =
        withContext(Dispatchers.IO) {
            try {
                // A filter such as "  " is turned into null, so blank input is treated the same as
                // no filter.
                val resp = apiClient.apiService.getLeadElenco(
                    q = q?.takeIf { it.isNotBlank() },
                    stage = stage?.takeIf { it.isNotBlank() },
                    coda = coda?.takeIf { it.isNotBlank() },
                    perPagina = 50
                )
                esito(resp, "elenco lead")
            } catch (e: Exception) { Result.failure(e) }
        }

    suspend fun dettaglio(id: Int): Result<LeadDettaglio> = withContext(Dispatchers.IO) {
        try { esito(apiClient.apiService.getLead(id), "scheda lead") }
        catch (e: Exception) { Result.failure(e) }
    }

    /** Cambio stage del funnel. */
    suspend fun cambiaStato(id: Int, stage: String): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            // Only the stage is set on PatchLead; any other field keeps its default.
            val r = apiClient.apiService.patchLead(id, PatchLead(stage = stage))
            // Any successful status counts as done, whatever the body holds.
            if (r.isSuccessful) Result.success(Unit)
            else Result.failure(Exception("Cambio stato non riuscito (${r.code()})"))
        } catch (e: Exception) { Result.failure(e) }
    }

    /** Aggiunge un evento (tipo e testo) al lead. */
    suspend fun annota(id: Int, tipo: String, testo: String): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val r = apiClient.apiService.postLeadEvento(id, NuovoEventoLead(tipo = tipo, contenuto = testo))
            if (r.isSuccessful) Result.success(Unit)
            else Result.failure(Exception("Nota non salvata (${r.code()})"))
        } catch (e: Exception) { Result.failure(e) }
    }
}
