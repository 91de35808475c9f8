package com.example.data.repository

import com.example.data.local.RilievoDao
import com.example.data.remote.ApiClient
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class RilievoRepository(
  private val apiClient: ApiClient,
  val dao: RilievoDao
) {

  // ── FOTO ────────────────────────────────────────────────────────────────────

  /**
   * Carica una singola foto del rilievo sul server. Il `remoteId` del rilievo deve
   * essere già valorizzato.
   */
  suspend fun inviaFoto(fotoLocalId: Long): Result<Unit> = withContext(Dispatchers.IO) {
    val foto = dao.getFotoById(fotoLocalId) ?: return@withContext Result.failure(Exception("Foto non trovata"))
    val rilievo = dao.getRilievo(foto.rilievoLocalId) ?: return@withContext Result.failure(Exception("Rilievo non trovato"))
    val rilievoRemoteId = rilievo.remoteId
      ?: return@withContext Result.failure(Exception("Rilievo non ancora inviato"))

    // A photo already marked as sent with a remote id is skipped, so retrying a whole batch does
    // not upload it twice.
    if (foto.uploadStato == "inviata" && foto.remoteId != null) {
      return@withContext Result.success(Unit)
    }

    val file = File(foto.pathLocale)
    if (!file.exists()) {
      dao.updateFoto(foto.copy(uploadStato = "errore", error = "file mancante"))
      return@withContext Result.failure(Exception("File mancante"))
    }

    return@withContext try {
      val part = MultipartBody.Part.createFormData(
        "foto",
        file.name,
        file.asRequestBody("image/jpeg".toMediaTypeOrNull()),
      )

      val response = apiClient.getApiService().uploadRilievoFoto(
        rilievoRemoteId,
        foto.uuidClient.testo(),
        foto.tipo.testo(),
        foto.zonaUuid?.testo(),
        foto.voceCodice?.testo(),
        foto.quadroCodice?.testo(),
        part,
      )
      val envelope = response.body()
      val data = envelope?.data
      // Success needs both a 2xx status and a non-null data payload; a 2xx with no data is stored
      // as an error. The NAS flag is set when the server reports nasOk true or returns any
      // nasPath.
      if (response.isSuccessful && data != null) {
        dao.updateFoto(
          foto.copy(
            uploadStato = "inviata",
            remoteId    = data.id,
            nasOk       = data.nasOk == true || data.nasPath != null,
            error       = null,
          ),
        )
        Result.success(Unit)
      } else {
        // The server's own error message is preferred, otherwise the HTTP code.
        val msg = envelope?.error?.message ?: "Upload non riuscito (HTTP ${response.code()})"
        dao.updateFoto(foto.copy(uploadStato = "errore", error = msg))
        Result.failure(Exception(msg))
      }
    } catch (e: Exception) {
      // Any exception, network or I/O, leaves the photo in "errore" with its message, which may be
      // null.
      dao.updateFoto(foto.copy(uploadStato = "errore", error = e.message))
      Result.failure(e)
    }
  }
}
