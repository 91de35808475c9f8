/*
 * Compresses picked construction-site photos and uploads them in one multipart request; it also
 * fetches the user's past uploads and autocomplete suggestions. inviaFoto checks its input and
 * turns each URI into a temporary JPEG through comprimiDaUri. comprimiDaUri decodes in two passes,
 * scales the long side down to at most LATO_MASSIMO and rotates via applicaOrientamento. The parts
 * are then sent with the client and job text fields, and the temporary files are always removed
 * afterwards. The three public methods run on Dispatchers.IO and catch exceptions instead of
 * letting them escape.
 */
package com.example.data.repository

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.example.data.model.FotoInvioItem
import com.example.data.model.FotoSuggerimenti
import com.example.data.model.FotoUploadResult
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Invio foto cantiere al backend: comprime ogni foto (lato max 1920px, qualità 82)
 * e la invia in multipart insieme a cliente e commessa.
 */
class FotoRepository(
    private val context: Context,
    private val apiClient: ApiClient,
    @Suppress("UNUSED_PARAMETER") private val sessionManager: UserSessionManager
) {
    companion object {
        /**
         * Pixel cap for the longer side of every uploaded image.
         */
        private const val LATO_MASSIMO = 1920
        /**
         * JPEG quality on the 0–100 scale passed to Bitmap.compress.
         */
        private const val QUALITA = 82
    }

    /**
     * Invia le foto (URI) con cliente e commessa indicati.
     * onProgress(inviate, totali) per la barra di avanzamento.
     */
    suspend fun inviaFoto(
        uris: List<String>,
        cliente: String,
        commessa: String,
        onProgress: (Int, Int) -> Unit = { _, _ -> }
    ): Result<FotoUploadResult> = withContext(Dispatchers.IO) {
        // Rejects an empty selection before any decoding or file creation happens.
        if (uris.isEmpty()) return@withContext Result.failure(Exception("Nessuna foto selezionata"))
        if (cliente.isBlank() || commessa.isBlank()) {
            return@withContext Result.failure(Exception("Indica cliente e commessa"))
        }
        // Collects every cache file created, so the finally block can delete them whatever the
        // outcome.
        val temporanei = mutableListOf<File>()
        try {
            val parti = mutableListOf<MultipartBody.Part>()
            // A photo that fails to decode is skipped, but progress still advances: with three
            // URIs the callback gets (1,3), (2,3) and (3,3) even if one is dropped. The callback
            // runs on the IO thread.
            uris.forEachIndexed { i, uriText ->
                val file = comprimiDaUri(Uri.parse(uriText), i)
                if (file != null) {
                    temporanei += file
                    val body = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
                    // Every image goes under the same form field name "foto".
                    parti += MultipartBody.Part.createFormData("foto", file.name, body)
                }
                onProgress(i + 1, uris.size)
            }
            // Fails only when every selected photo could not be read.
            if (parti.isEmpty()) return@withContext Result.failure(Exception("Non è stato possibile leggere le foto selezionate"))

            val resp = apiClient.apiService.uploadFotoCantiere(
                cliente.trim().testo(),
                commessa.trim().testo(),
                parti
            )
            val data = resp.body()
            // Success needs both a 2xx status and a non-null data payload.
            if (resp.isSuccessful && data?.data != null) {
                Result.success(data.data!!)
            } else {
                // The error text prefers error.message, then the top-level message, then a generic
                // text with the HTTP code.
                val msg = data?.error?.message ?: data?.message
                    ?: "Invio non riuscito (HTTP ${resp.code()})"
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        } finally {
            // Runs after success, failure or exception; any deletion errors are swallowed.
            temporanei.forEach { runCatching { it.delete() } }
        }
    }

    suspend fun getMieiInvii(limit: Int = 30): Result<List<FotoInvioItem>> = withContext(Dispatchers.IO) {
        try {
            val resp = apiClient.apiService.getMieiInviiFoto(limit)
            // A non-2xx response or a missing payload still yields success with an empty list;
            // only exceptions produce a failure.
            if (resp.isSuccessful && resp.body()?.data != null) Result.success(resp.body()!!.data!!)
            else Result.success(emptyList())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /** Suggerimenti autocompletamento (>=2 caratteri). */
    suspend fun getSuggerimenti(query: String): FotoSuggerimenti = withContext(Dispatchers.IO) {
        // Input is trimmed first, so " a " counts as one character and returns the empty default
        // without a network call.
        if (query.trim().length < 2) return@withContext FotoSuggerimenti()
        try {
            // A missing body or payload, like any exception, falls back to the empty default.
            apiClient.apiService.getSuggerimentiFoto(query.trim()).body()?.data
                ?: FotoSuggerimenti()
        } catch (e: Exception) {
            FotoSuggerimenti()
        }
    }

    /**
     * Wraps a form field value as a UTF-8 plain-text request body.
     */
    private fun String.testo() = toRequestBody("text/plain; charset=utf-8".toMediaTypeOrNull())

    /** Decodifica dall'URI, riduce a LATO_MASSIMO e salva JPEG in cache per il caricamento. */
    private fun comprimiDaUri(uri: Uri, index: Int): File? {
        return try {
            val resolver = context.contentResolver

            // Primo passaggio: misure senza decodificare i pixel.
            val opzioniMisure = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // inJustDecodeBounds only fills outWidth and outHeight, so no pixel memory is
            // allocated in this pass.
            resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opzioniMisure) }
            val maggiore = maxOf(opzioniMisure.outWidth, opzioniMisure.outHeight)
            var sample = 1
            // Doubles the sample size while the decoded side would exceed twice the cap. For
            // example, an 8000px side gives 8000 > 3840, then 4000 > 3840, so sample stops at 4
            // and decodes about 2000px.
            while (maggiore / sample > LATO_MASSIMO * 2) sample *= 2

            // Secondo passaggio: decodifica campionata.
            val opzioni = BitmapFactory.Options().apply { inSampleSize = sample }
            // The stream is opened again because the first pass consumed it. A null stream or an
            // undecodable image returns null.
            val bitmap = resolver.openInputStream(uri)?.use {
                BitmapFactory.decodeStream(it, null, opzioni)
            } ?: return null

            // Riduzione precisa al lato massimo richiesto.
            var scalato = bitmap
            val lato = maxOf(bitmap.width, bitmap.height)
            if (lato > LATO_MASSIMO) {
                // Example: a 2000×1500 decode gives a factor of 0.96, which yields 1920×1440.
                // coerceAtLeast(1) keeps a very thin image from getting a zero dimension.
                val fattore = LATO_MASSIMO.toFloat() / lato
                scalato = Bitmap.createScaledBitmap(
                    bitmap,
                    (bitmap.width * fattore).toInt().coerceAtLeast(1),
                    (bitmap.height * fattore).toInt().coerceAtLeast(1),
                    true
                )
                // createScaledBitmap may hand back the same instance, so the source is recycled
                // only when a new bitmap was made.
                if (scalato !== bitmap) bitmap.recycle()
            }

            // Rotazione in base all'orientamento EXIF.
            val ruotato = applicaOrientamento(uri, scalato)

            val cartella = File(context.cacheDir, "foto_cantiere").apply { if (!exists()) mkdirs() }
            // The timestamp plus a 1-based index keeps names distinct within one batch.
            val file = File(cartella, "foto_${System.currentTimeMillis()}_${index + 1}.jpg")
            FileOutputStream(file).use { out ->
                ruotato.compress(Bitmap.CompressFormat.JPEG, QUALITA, out)
            }
            // Frees pixel memory right after encoding, before the next photo is decoded.
            ruotato.recycle()
            file
        } catch (e: Exception) {
            // The error is printed and null returned, so the caller just skips this photo.
            e.printStackTrace()
            null
        }
    }

    /**
     * Opens the URI a third time to read the EXIF tag. It returns a rotated copy and recycles the
     * input, or returns the input unchanged.
     */
    private fun applicaOrientamento(uri: Uri, bitmap: Bitmap): Bitmap {
        return try {
            val stream = context.contentResolver.openInputStream(uri) ?: return bitmap
            val exif = stream.use { ExifInterface(it) }
            // Only the three pure rotations are handled; mirrored or transposed orientations fall
            // to 0 and leave the image as is.
            val gradi = when (
                exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            ) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
            if (gradi == 0f) return bitmap
            val matrice = Matrix().apply { postRotate(gradi) }
            val ruotato = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrice, true)
            if (ruotato !== bitmap) bitmap.recycle()
            ruotato
        } catch (e: Exception) {
            // If the EXIF read or the rotation fails, the unrotated bitmap is returned.
            bitmap
        }
    }
}
