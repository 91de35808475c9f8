/*
 * Turns the checklist endpoints of the remote API into Kotlin Result values, so callers never
 * handle HTTP responses or thrown exceptions. Each suspend method moves to the IO dispatcher, gets
 * the API service from apiClient, sends one request and maps the reply. A 2xx reply with non-null
 * data becomes success. Anything else becomes a failure carrying the server's error message, or a
 * fixed Italian fallback. The class keeps no mutable state, so its methods need no particular call
 * order.
 */
package com.example.data.repository

import com.example.data.model.ChecklistCompilazione
import com.example.data.model.ChecklistCreateRequest
import com.example.data.model.ChecklistFotoEntry
import com.example.data.model.ChecklistRisposta
import com.example.data.model.ChecklistRisposteRequest
import com.example.data.model.ChecklistTemplate
import com.example.data.model.ChecklistTemplateWithItems
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class ChecklistRepository(
    private val apiClient: ApiClient,
    private val sessionManager: UserSessionManager
) {

    suspend fun getTemplates(): Result<List<ChecklistTemplate>> = withContext(Dispatchers.IO) {
        try {
            // The service is fetched from apiClient on every call, never cached here, so each
            // request uses whatever instance the client returns at that moment.
            val api = apiClient.getApiService()
            val resp = api.getChecklistTemplates()
            val body = resp.body()
            // Both checks are needed: a 2xx reply with a missing body or null data still fails. An
            // empty list in data counts as success.
            if (resp.isSuccessful && body?.data != null) {
                Result.success(body.data)
            } else {
                // The server's own message wins when the body carries one; otherwise the fixed
                // text is used.
                val errorMsg = body?.error?.message ?: "Errore caricamento template"
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            // Network, parsing or other exceptions are returned unchanged inside the failure, so
            // callers can inspect their type.
            Result.failure(e)
        }
    }

    /**
     * Uses the same success rule as getTemplates, with a not-found fallback message when the
     * server gives none.
     */
    suspend fun getTemplateDetail(templateId: Int): Result<ChecklistTemplateWithItems> = withContext(Dispatchers.IO) {
        try {
            val api = apiClient.getApiService()
            val resp = api.getChecklistTemplateDetail(templateId)
            val body = resp.body()
            if (resp.isSuccessful && body?.data != null) {
                Result.success(body.data)
            } else {
                val errorMsg = body?.error?.message ?: "Template non trovato"
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Lists the compilations linked to one rapportino id; success requires non-null data, as
     * above.
     */
    suspend fun getByRapportino(rapportinoId: Int): Result<List<ChecklistCompilazione>> = withContext(Dispatchers.IO) {
        try {
            val api = apiClient.getApiService()
            val resp = api.getChecklistByRapportino(rapportinoId)
            val body = resp.body()
            if (resp.isSuccessful && body?.data != null) {
                Result.success(body.data)
            } else {
                val errorMsg = body?.error?.message ?: "Errore caricamento checklist"
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getDetail(compilazioneId: Int): Result<ChecklistCompilazione> = withContext(Dispatchers.IO) {
        try {
            val api = apiClient.getApiService()
            val resp = api.getChecklistDetail(compilazioneId)
            val body = resp.body()
            if (resp.isSuccessful && body?.data != null) {
                Result.success(body.data)
            } else {
                val errorMsg = body?.error?.message ?: "Compilazione non trovata"
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * On success the result is the compilation exactly as the server returns it after creation.
     */
    suspend fun createChecklist(request: ChecklistCreateRequest): Result<ChecklistCompilazione> = withContext(Dispatchers.IO) {
        try {
            val api = apiClient.getApiService()
            val resp = api.createChecklist(request)
            val body = resp.body()
            if (resp.isSuccessful && body?.data != null) {
                Result.success(body.data)
            } else {
                val errorMsg = body?.error?.message ?: "Errore creazione checklist"
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Unlike the other methods, success here depends only on the HTTP status. The response data is
     * never read, so an empty 2xx body still counts as saved.
     */
    suspend fun saveRisposte(
        compilazioneId: Int,
        risposte: List<ChecklistRisposta>
    ): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val api = apiClient.getApiService()
            // The answer list is wrapped unchanged in the request object.
            val request = ChecklistRisposteRequest(risposte)
            val resp = api.saveChecklistRisposte(compilazioneId, request)
            if (resp.isSuccessful) {
                Result.success(Unit)
            } else {
                val body = resp.body()
                val errorMsg = body?.error?.message ?: "Errore salvataggio risposte"
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * itemId and tipo may be null and are forwarded as given to uploadChecklistFoto.
     */
    suspend fun uploadFoto(
        compilazioneId: Int,
        itemId: Int?,
        tipo: String?,
        filePath: String
    ): Result<ChecklistFotoEntry> = withContext(Dispatchers.IO) {
        try {
            val api = apiClient.getApiService()
            val file = File(filePath)
            val requestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
            // The form field is named "file" and the filename is the path's last segment; for
            // example, "/storage/x/p1.jpg" gives "p1.jpg".
            val part = MultipartBody.Part.createFormData("file", file.name, requestBody)

            val resp = api.uploadChecklistFoto(compilazioneId, itemId, tipo, part)
            val body = resp.body()
            if (resp.isSuccessful && body?.data != null) {
                Result.success(body.data)
            } else {
                val errorMsg = body?.error?.message ?: "Errore upload foto"
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
