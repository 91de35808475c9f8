/*
 * Wraps the inventory endpoints of the remote API as suspend functions that run on the IO
 * dispatcher and return Kotlin Result values instead of throwing. Every method first reads the
 * session manager's demo flag: the session list then answers with an empty list, while the other
 * five calls fail at once without touching the network. Otherwise each call goes through
 * apiClient.apiService and succeeds only when the HTTP status is successful, the body's
 * isApiResponseSuccess flag is true and data is present. Any other outcome becomes a failure
 * carrying the server's error message or a fixed Italian fallback text, and exceptions from the
 * call are returned as failures too.
 */
package com.example.data.repository

import com.example.data.model.CreateInventarioSessioneRequest
import com.example.data.model.InventarioBarcodeLookup
import com.example.data.model.InventarioRecordRequest
import com.example.data.model.InventarioScan
import com.example.data.model.InventarioSessione
import com.example.data.model.InventarioSessioneDettaglio
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps no state beyond the two injected collaborators, and the demo flag is read again on every
 * call, so a mode switch affects the very next request.
 */
class InventarioRepository(
    private val apiClient: ApiClient,
    private val sessionManager: UserSessionManager
) {
    
    suspend fun getSessioni(): Result<List<InventarioSessione>> = withContext(Dispatchers.IO) {
        try {
            // In modalità demo non ci sono sessioni inventario
            if (sessionManager.isDemoMode) {
                // The labelled return is needed to leave the withContext block early, and the
                // caller sees a successful load with nothing in it rather than an error.
                return@withContext Result.success(emptyList())
            }
            val response = apiClient.apiService.getInventarioSessioni()
            // The !! on the next line relies on this check, since body() is read again there after
            // both the body and its data were confirmed non-null here.
            if (response.isSuccessful && response.body()?.isApiResponseSuccess == true && response.body()?.data != null) {
                Result.success(response.body()!!.data!!)
            } else {
                // With Retrofit, body() is null for a non-2xx status, so a server message only
                // appears when the status is successful but the flag is false; an HTTP 404, for
                // example, ends with the fixed fallback text.
                val errorMsg = response.body()?.error?.message ?: "Errore nel caricamento delle sessioni inventario"
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            // Network and parsing exceptions end here, so callers only ever inspect the Result and
            // never need their own try block.
            Result.failure(e)
        }
    }

    suspend fun createSessione(warehouseLocation: String?, notes: String?): Result<InventarioSessione> = withContext(Dispatchers.IO) {
        try {
            if (sessionManager.isDemoMode) {
                // In demo mode this and every later method fail with the same message before any
                // request is built.
                return@withContext Result.failure(Exception("Funzione disponibile solo in modalità online"))
            }
            val response = apiClient.apiService.createInventarioSessione(
                CreateInventarioSessioneRequest(warehouseLocation, notes)
            )
            if (response.isSuccessful && response.body()?.isApiResponseSuccess == true && response.body()?.data != null) {
                Result.success(response.body()!!.data!!)
            } else {
                val errorMsg = response.body()?.error?.message ?: "Errore nella creazione della sessione"
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getSessioneDettaglio(id: Int): Result<InventarioSessioneDettaglio> = withContext(Dispatchers.IO) {
        try {
            if (sessionManager.isDemoMode) {
                return@withContext Result.failure(Exception("Funzione disponibile solo in modalità online"))
            }
            val response = apiClient.apiService.getInventarioSessioneDettaglio(id)
            if (response.isSuccessful && response.body()?.isApiResponseSuccess == true && response.body()?.data != null) {
                Result.success(response.body()!!.data!!)
            } else {
                val errorMsg = response.body()?.error?.message ?: "Errore nel caricamento della sessione"
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun lookupByBarcode(barcode: String): Result<InventarioBarcodeLookup> = withContext(Dispatchers.IO) {
        try {
            if (sessionManager.isDemoMode) {
                return@withContext Result.failure(Exception("Funzione disponibile solo in modalità online"))
            }
            // The barcode is sent unchanged; any trimming or format check must happen before this
            // call.
            val response = apiClient.apiService.getInventarioProdottoByBarcode(barcode)
            if (response.isSuccessful && response.body()?.isApiResponseSuccess == true && response.body()?.data != null) {
                Result.success(response.body()!!.data!!)
            } else {
                // Here the fallback text reads as "product not found", yet it also covers a
                // successful response whose data is simply missing.
                val errorMsg = response.body()?.error?.message ?: "Prodotto non trovato per questo barcode"
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Either productId or barcode may be null, and countedQuantity stays a String that is passed
     * on without being parsed or checked here.
     */
    suspend fun recordScan(
        sessionId: Int,
        productId: Int?,
        barcode: String?,
        countedQuantity: String
    ): Result<InventarioScan> = withContext(Dispatchers.IO) {
        try {
            if (sessionManager.isDemoMode) {
                return@withContext Result.failure(Exception("Funzione disponibile solo in modalità online"))
            }
            val response = apiClient.apiService.recordInventarioScan(
                sessionId,
                InventarioRecordRequest(productId, barcode, countedQuantity)
            )
            if (response.isSuccessful && response.body()?.isApiResponseSuccess == true && response.body()?.data != null) {
                Result.success(response.body()!!.data!!)
            } else {
                val errorMsg = response.body()?.error?.message ?: "Errore nella registrazione del conteggio"
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * On success it returns the session as the server reports it after closing, so callers can
     * refresh their copy from the result.
     */
    suspend fun closeSessione(sessionId: Int): Result<InventarioSessione> = withContext(Dispatchers.IO) {
        try {
            if (sessionManager.isDemoMode) {
                return@withContext Result.failure(Exception("Funzione disponibile solo in modalità online"))
            }
            val response = apiClient.apiService.closeInventarioSessione(sessionId)
            if (response.isSuccessful && response.body()?.isApiResponseSuccess == true && response.body()?.data != null) {
                Result.success(response.body()!!.data!!)
            } else {
                val errorMsg = response.body()?.error?.message ?: "Errore nella chiusura della sessione"
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
