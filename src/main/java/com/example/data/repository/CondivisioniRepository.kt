/*
 * Wraps the backend calls for temporary accesses and for the negotiations list in suspend
 * functions that return Result. Each public method switches to the IO dispatcher, calls the
 * matching apiService endpoint and hands the Response to esito. It then maps the unwrapped payload
 * to the field callers need. Exceptions thrown along the way are caught and returned as failures,
 * so callers only inspect the Result.
 */
package com.example.data.repository

import com.example.data.model.AccessiElenco
import com.example.data.model.AccessoDettaglio
import com.example.data.model.AccessoRisposta
import com.example.data.model.AccessoTemporaneo
import com.example.data.model.ApiResponse
import com.example.data.model.ModificaAccesso
import com.example.data.model.NuovoAccesso
import com.example.data.model.TrattativaRiga
import com.example.data.model.TrattativeElenco
import com.example.data.remote.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Accessi temporanei + elenco trattative. Ogni chiamata gira su Dispatchers.IO e restituisce
 * un Result; il 403 del backend diventa un errore che segnala l'area riservata alla direzione.
 */
class CondivisioniRepository(private val apiClient: ApiClient) {

    /** Converte la risposta in Result: dati se presenti, altrimenti il messaggio d'errore più specifico. */
    private fun <T> esito(resp: Response<ApiResponse<T>>, cosa: String): Result<T> {
        val corpo = resp.body()
        val dati = corpo?.data
        return when {
            // Success needs both a 2xx status and non-null data. For example, a 200 whose body
            // lacks data falls to the else branch and yields the body's error message, or "Errore
            // elenco accessi (200)".
            resp.isSuccessful && dati != null -> Result.success(dati)
            // 403 and 401 are tested before the body is read, so any server message for those
            // codes is replaced by these fixed texts.
            resp.code() == 403 -> Result.failure(Exception("Gli accessi temporanei sono riservati alla direzione"))
            resp.code() == 401 -> Result.failure(Exception("Sessione scaduta: rientra nell'app"))
            else -> Result.failure(
                Exception(corpo?.error?.message ?: corpo?.message ?: "Errore $cosa (${resp.code()})")
            )
        }
    }

    suspend fun elenco(): Result<List<AccessoTemporaneo>> = withContext(Dispatchers.IO) {
        try {
            // map transforms only a success; a failure from esito passes through unchanged.
            esito(apiClient.apiService.getAccessiTemporanei(), "elenco accessi").map { it.accessi }
        } catch (e: Exception) { Result.failure(e) }
    }

    suspend fun crea(body: NuovoAccesso): Result<AccessoTemporaneo> = withContext(Dispatchers.IO) {
        try {
            esito(apiClient.apiService.creaAccessoTemporaneo(body), "creazione accesso").map { it.accesso }
        } catch (e: Exception) { Result.failure(e) }
    }

    suspend fun dettaglio(id: Int): Result<AccessoDettaglio> = withContext(Dispatchers.IO) {
        try {
            // No map here, because the payload itself is the AccessoDettaglio the caller wants.
            esito(apiClient.apiService.getAccessoTemporaneo(id), "dettaglio accesso")
        } catch (e: Exception) { Result.failure(e) }
    }

    suspend fun modifica(id: Int, body: ModificaAccesso): Result<AccessoTemporaneo> = withContext(Dispatchers.IO) {
        try {
            esito(apiClient.apiService.modificaAccessoTemporaneo(id, body), "modifica accesso").map { it.accesso }
        } catch (e: Exception) { Result.failure(e) }
    }

    suspend fun trattative(): Result<List<TrattativaRiga>> = withContext(Dispatchers.IO) {
        try {
            esito(apiClient.apiService.getTrattative(), "elenco trattative").map { it.trattative }
        } catch (e: Exception) { Result.failure(e) }
    }
}
