package com.example.data.repository

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.example.data.local.RilievoDao
import com.example.data.pref.UserSessionManager
import java.io.File
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class RilievoRepository(
    private val context: Context,
    private val dao: RilievoDao,
    private val sessionManager: UserSessionManager,
) {
    companion object {
        val TIPI_ZONA_CIVILE = listOf<String>()

        val TIPI_ZONA_INDUSTRIALE = listOf<String>()

        val TIPI_ZONA_FV = listOf<String>()

        /** Tipi di zona validi per una tipologia. */
        fun tipiZona(tipologia: String) = when (tipologia) {
            "EL_IND" -> TIPI_ZONA_INDUSTRIALE
            "FV_CIV", "FV_IND" -> TIPI_ZONA_FV
            else -> TIPI_ZONA_CIVILE
        }
    }

    // ── SINCRONIZZAZIONE GENERALE ────────────────────────────────────────────

    /** Invia tutti i rilievi e le foto in attesa. Ritorna il numero di azioni riuscite. */
    suspend fun sincronizzaTutto(): Int = withContext(Dispatchers.IO) {
        // Demo mode and a missing or blank token both return 0 before any DAO read, so nothing is
        // sent.
        if (sessionManager.isDemoMode()) return@withContext 0
        val token = sessionManager.getAccessToken()
        if (token.isNullOrBlank()) return@withContext 0

        var ok = 0
        dao.getRilieviDaInviare().forEach { r ->
            if (inviaRilievo_gIAlu_s(r.localId).isSuccess) ok++
        }
        dao.getFotoDaLavorare().forEach { f ->
            val ora = dao.getFotoById(f.localId) ?: return@forEach
            if (ora.uploadStato != "inviata") {
                // If the upload fails, this photo's analysis is skipped.
                if (inviaFoto_gIAlu_s(ora.localId).isSuccess) ok++
                else return@forEach
            }
            // Foto con AI richiesta: analizza
            val conferma = dao.getFotoById(f.localId) ?: return@forEach
            if (conferma.aiRichiesta && conferma.aiStato in listOf("nessuna", "errore")
                && conferma.uploadStato == "inviata") {
                if (analizzaFoto_0E7RQCE(conferma.localId).isSuccess) ok++
            }
        }
        // The count adds rilievi, photo uploads and analyses, so one photo can count twice.
        ok
    }

    private fun String.testo(): RequestBody = toRequestBody("text/plain; charset=utf-8".toMediaTypeOrNull())

    // ── HELPER: FOTO DA URI ──────────────────────────────────────────────────

    /** Ridimensiona e comprime la foto della galleria (lato max 1920). */
    private fun comprimiDaUri(uri: Uri, out: File): File? {
        return try {
            val resolver = context.contentResolver
            // Legge le dimensioni senza decodificare il bitmap
            val opzioni = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // With inJustDecodeBounds, no bitmap is returned; only outWidth and outHeight are
            // filled.
            resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opzioni) }
            val maggiore = max(opzioni.outWidth, opzioni.outHeight)
            // Fattore di campionamento (potenza di 2) per limitare la memoria
            var campione = 1
            // Doubles until the decoded long side is at most 3840, e.g. 8000 px gives 4 (2000 px).
            while (maggiore / campione > 3840) campione *= 2

            val bitmap = resolver.openInputStream(uri)?.use { input ->
                BitmapFactory.decodeStream(input, null, BitmapFactory.Options().apply {
                    inSampleSize = campione
                })
            } ?: return null

            // Riduce al lato max 1920px mantenendo le proporzioni
            val lato = max(bitmap.width, bitmap.height)
            val scalato = if (lato > 1920) {
                val s = 1920f / lato
                // For 4000x3000, s = 0.48, which gives 1920x1440.
                val w = (bitmap.width * s).toInt().coerceAtLeast(1)
                val h = (bitmap.height * s).toInt().coerceAtLeast(1)
                Bitmap.createScaledBitmap(bitmap, w, h, true).also {
                    // createScaledBitmap may return the same instance, so only a new bitmap frees
                    // the old one.
                    if (it != bitmap) bitmap.recycle()
                }
            } else bitmap

            // Rispetta l'orientamento EXIF (es. foto scattata in verticale)
            val rotazione = resolver.openInputStream(uri)?.use { input ->
                when (ExifInterface(input).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                    else -> 0f
                }
            } ?: 0f

            val finale = if (rotazione != 0f) {
                val matrice = Matrix().apply { postRotate(rotazione) }
                Bitmap.createBitmap(scalato, 0, 0, scalato.width, scalato.height, matrice, true)
                    .also { if (it != scalato) scalato.recycle() }
            } else scalato

            out.outputStream().use { fos ->
                finale.compress(Bitmap.CompressFormat.JPEG, 82, fos)
            }
            finale.recycle()
            out
        } catch (e: Exception) {
            e.printStackTrace(); null
        }
    }

}
