/*
 * Downloads a dossier document into the app cache's pdf folder and returns the saved file; a
 * non-2xx status, a missing body or an I/O error ends up as a failed Result.
 */
package com.example.ui.screens

import android.content.Context

import kotlin.Result
import kotlin.io.copyTo
import kotlin.text.Regex

/** Scarica il documento nella cache dell'app (dir "pdf") e ne ritorna il File. */
suspend fun apriDocumentoEsito(
    apiClient: com.example.data.remote.ApiClient,
    d: com.example.data.model.DossierDocumentoItem,
    context: Context,
): Result<java.io.File> = runCatching {
    val req = okhttp3.Request.Builder().url(apiClient.absoluteUrl(d.url)).build()
    apiClient.getHttpClient().newCall(req).execute().use { resp ->
        if (!resp.isSuccessful) error("HTTP ${resp.code}")
        // Cache sotto la dir "pdf".
        val dir = java.io.File(context.cacheDir, "pdf")
        if (!dir.exists()) dir.mkdirs()
        // Every character except letters, digits, dot, underscore and dash becomes an underscore,
        // so "a b.pdf" becomes "a_b.pdf"; an empty name uses the id instead.
        val nome = d.nome.replace(Regex("[^A-Za-z0-9._-]"), "_").ifBlank { "documento_${d.id}" }
        val outFile = java.io.File(dir, nome)
        outFile.outputStream().use { out -> resp.body?.byteStream()?.copyTo(out) ?: error("risposta vuota") }
        outFile
    }
}
