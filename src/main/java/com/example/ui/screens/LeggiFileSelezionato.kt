/*
 * Reads a picked content Uri fully into memory, returning its display name, MIME type and bytes,
 * with any failure captured in the Result.
 */
package com.example.ui.screens

import android.content.Context

import kotlin.Result
import kotlin.Triple

/** Legge nome (da OpenableColumns), MIME e bytes dall'Uri selezionato. */
suspend fun leggiFileSelezionato(
    context: Context,
    uri: android.net.Uri,
): Result<Triple<String, String?, ByteArray>> = runCatching {
    val resolver = context.contentResolver
    val nome = resolver.query(uri, null, null, null, null)?.use { c ->
        val i = c.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
        if (i >= 0 && c.moveToFirst()) c.getString(i) else null
    } ?: "documento"
    val bytes = resolver.openInputStream(uri)?.use { it.readBytes() }
        ?: error("file non leggibile")
    Triple(nome, resolver.getType(uri), bytes)
}
