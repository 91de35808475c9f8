/*
 * Wraps the remote report endpoints in suspend functions that switch to the IO dispatcher and
 * return a Result instead of throwing. Each method makes one apiService call and counts it as a
 * success only when the HTTP status is successful and, where data is returned, the body's data
 * field is non-null. Any other response becomes a failure whose Exception message comes from the
 * body or from fixed fallback text. Exceptions thrown by the call itself, such as network or
 * parsing errors, are caught and returned as failures.
 */
package com.example.data.repository

import com.example.data.model.AncheIoEsito
import com.example.data.model.CreaSegnalazioneRequest
import com.example.data.model.Segnalazione
import com.example.data.model.SegnalazioneCategoria
import com.example.data.model.SegnalazioneCreata
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SegnalazioniRepository(
    private val apiClient: ApiClient,
    private val sessionManager: UserSessionManager,
) {

    suspend fun getCategorie(): Result<List<SegnalazioneCategoria>> = withContext(Dispatchers.IO) {
        try {
            val resp = apiClient.apiService.getSegnalazioniCategorie()
            // A 2xx response with a missing body or null data still fails, with the fallback text.
            // The non-null assertions on the next line depend on this check, which reads body()
            // again.
            if (resp.isSuccessful && resp.body()?.data != null) {
                Result.success(resp.body()!!.data!!)
            } else {
                Result.failure(
                    Exception(resp.body()?.error?.message ?: "Errore caricamento categorie")
                )
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getMie(): Result<List<Segnalazione>> = withContext(Dispatchers.IO) {
        try {
            val resp = apiClient.apiService.getSegnalazioniMie()
            if (resp.isSuccessful && resp.body()?.data != null) {
                Result.success(resp.body()!!.data!!)
            } else {
                Result.failure(
                    Exception(resp.body()?.error?.message ?: "Errore caricamento segnalazioni")
                )
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getBacheca(): Result<List<Segnalazione>> = withContext(Dispatchers.IO) {
        try {
            val resp = apiClient.apiService.getSegnalazioniBacheca()
            if (resp.isSuccessful && resp.body()?.data != null) {
                Result.success(resp.body()!!.data!!)
            } else {
                Result.failure(
                    Exception(resp.body()?.error?.message ?: "Errore caricamento bacheca")
                )
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Trims testo. Trims titolo and sends it as null when blank: "  " becomes null, while " Buche
     * " becomes "Buche". categoria is passed through unchanged.
     */
    suspend fun crea(
        testo: String,
        titolo: String?,
        categoria: String?,
        anonima: Boolean,
    ): Result<SegnalazioneCreata> = withContext(Dispatchers.IO) {
        try {
            val resp = apiClient.apiService.creaSegnalazione(
                CreaSegnalazioneRequest(
                    testo = testo.trim(),
                    titolo = titolo?.trim().takeIf { !it.isNullOrBlank() },
                    categoria = categoria,
                    anonima = anonima,
                ),
            )
            if (resp.isSuccessful && resp.body()?.data != null) {
                Result.success(resp.body()!!.data!!)
            } else {
                // Unlike the list loaders, this prefers the body's top-level message over
                // error.message before falling back to the fixed text.
                val msg = resp.body()?.message
                    ?: resp.body()?.error?.message
                    ?: "Segnalazione non inviata"
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun segnaRisposteLette(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val resp = apiClient.apiService.segnaRisposteLette()
            // Only the HTTP status is checked here, and any response body is ignored on success.
            if (resp.isSuccessful) Result.success(Unit)
            else Result.failure(Exception(resp.body()?.error?.message ?: "Non riuscito"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun ancheIo(id: Int): Result<AncheIoEsito> = withContext(Dispatchers.IO) {
        try {
            // The same endpoint serves both adding and removing, and the returned AncheIoEsito
            // carries the outcome. The failure message follows the same order as in crea.
            val resp = apiClient.apiService.toggleAncheIo(id)
            if (resp.isSuccessful && resp.body()?.data != null) {
                Result.success(resp.body()!!.data!!)
            } else {
                Result.failure(
                    Exception(resp.body()?.message ?: resp.body()?.error?.message ?: "Non riuscito")
                )
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
