/*
 * Fetches employee safety data from the remote API and returns each outcome as a Kotlin Result
 * instead of throwing. Every suspend method moves to Dispatchers.IO and makes one call on
 * apiClient.apiService. It reports success only when the response is successful and carries a
 * payload. Otherwise the list and summary calls build a failure from the body's error message or a
 * fixed Italian fallback, while the PDF download uses a fixed message; exceptions raised during
 * the call are returned as failures.
 */
package com.example.data.repository

import com.example.data.model.AttestatoDipendente
import com.example.data.model.CorsoDipendente
import com.example.data.model.DocumentoSicurezza
import com.example.data.model.SafetyRiepilogo
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

class SafetyRepository(
        private val apiClient: ApiClient,
        private val sessionManager: UserSessionManager
) {

    /**
     * Both filters default to null and are forwarded unchanged, so a call with no arguments passes
     * null for each.
     */
    suspend fun getCorsiDipendenti(
            dipendenteId: Int? = null,
            search: String? = null
    ): Result<List<CorsoDipendente>> =
            withContext(Dispatchers.IO) {
                try {
                    val idDip = dipendenteId
                    val query = search
                    val response = apiClient.apiService.getCorsiDipendenti(idDip, query)
                    if (response.isSuccessful) {
                        // A successful response whose body or data is null does not return here
                        // and falls through to the failure below.
                        response.body()?.data?.let {
                            return@withContext Result.success(it)
                        }
                    }
                    // The message is read only from a parsed body; when body() or its error is
                    // null, as on a successful response without data, the fixed text is used.
                    Result.failure(Exception(response.body()?.error?.message ?: "Errore caricamento corsi"))
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }

    suspend fun getDocumentiSicurezza(
            tipo: String? = null
    ): Result<List<DocumentoSicurezza>> =
            withContext(Dispatchers.IO) {
                try {
                    val response = apiClient.apiService.getDocumentiSicurezza(tipo)
                    if (response.isSuccessful) {
                        // Same envelope rule as the courses call: the list is returned only when
                        // data is present, whatever tipo was sent.
                        response.body()?.data?.let {
                            return@withContext Result.success(it)
                        }
                    }
                    Result.failure(Exception(response.body()?.error?.message ?: "Errore caricamento documenti"))
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }

    suspend fun getAttestatiDipendenti(): Result<List<AttestatoDipendente>> =
            withContext(Dispatchers.IO) {
                try {
                    val response = apiClient.apiService.getAttestatiDipendenti()
                    if (response.isSuccessful) {
                        response.body()?.data?.let {
                            return@withContext Result.success(it)
                        }
                    }
                    Result.failure(Exception(response.body()?.error?.message ?: "Errore caricamento attestati"))
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }

    suspend fun downloadAttestatoPdf(id: Int): Result<ResponseBody> =
            withContext(Dispatchers.IO) {
                try {
                    val response = apiClient.apiService.downloadAttestato(id)
                    // The raw body is returned unread, so the caller owns it and must consume and
                    // close it; a successful response with no body is still a failure.
                    if (response.isSuccessful && response.body() != null) {
                        Result.success(response.body()!!)
                    } else {
                        Result.failure(Exception("Errore download PDF attestato"))
                    }
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }

    suspend fun getRiepilogo(): Result<SafetyRiepilogo> =
            withContext(Dispatchers.IO) {
                try {
                    val response = apiClient.apiService.getSafetyRiepilogo()
                    if (response.isSuccessful) {
                        response.body()?.data?.let {
                            return@withContext Result.success(it)
                        }
                    }
                    // Fallback when the summary has no data or the error carries no readable
                    // message.
                    Result.failure(Exception(response.body()?.error?.message ?: "Errore caricamento riepilogo"))
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }
}
