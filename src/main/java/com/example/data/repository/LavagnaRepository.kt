package com.example.data.repository

import com.example.data.model.ApiResponse
import com.example.data.model.NuovoTaskLavagna
import com.example.data.model.OperatoreLavagna
import com.example.data.model.TaskLavagna
import com.example.data.remote.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Lavagna: lettura degli operatori e inserimento dei task tramite API.
 */
class LavagnaRepository(private val apiClient: ApiClient) {

    // Legge l'envelope. 403 e 401 hanno un messaggio dedicato,
    // altrimenti si usa il messaggio del server o un errore generico con il codice HTTP.
    private fun <T> esito(resp: Response<ApiResponse<T>>, cosa: String): Result<T> {
        // Retrofit's body() is null for non-2xx codes, so server messages are only read from a 2xx
        // body without data.
        val corpo = resp.body()
        val dati = corpo?.data
        return when {
            // A successful response whose data is null is not a success. It falls through to the
            // error branches.
            resp.isSuccessful && dati != null -> Result.success(dati)
            resp.code() == 403 -> Result.failure(Exception("La lavagna e' riservata all'ufficio e alla direzione"))
            resp.code() == 401 -> Result.failure(Exception("Sessione scaduta: rientra nell'app"))
            else -> Result.failure(Exception(corpo?.error?.message ?: corpo?.message ?: "Errore $cosa (${resp.code()})"))
        }
    }

    /**
     * Network and parsing exceptions thrown here become a failed Result on the IO dispatcher.
     */
    suspend fun operatori(): Result<List<OperatoreLavagna>> = withContext(Dispatchers.IO) {
        try { esito(apiClient.apiService.getOperatoriLavagna(), "lettura operatori").map { it.operatori } }
        catch (e: Exception) { Result.failure(e) }
    }

    suspend fun crea(body: NuovoTaskLavagna): Result<TaskLavagna> = withContext(Dispatchers.IO) {
        // Only the task is kept from the payload. Failures keep esito's message.
        try { esito(apiClient.apiService.creaTaskLavagna(body), "inserimento task").map { it.task } }
        catch (e: Exception) { Result.failure(e) }
    }
}
