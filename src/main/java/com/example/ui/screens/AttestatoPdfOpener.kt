/*
 * Saves a downloaded PDF to a file under dir on the IO dispatcher, clears the download marker,
 * then opens the file in a viewer app through a FileProvider content URI.
 */
package com.example.ui.screens

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

internal suspend fun openAttestatoPdf(
    id: Int,
    dir: File,
    context: Context,
    body: ResponseBody,
    downloadingPdf: MutableState<Int?>
) {
    // Each id maps to one name, so downloading again overwrites the earlier file.
    val fileName = "attestato_$id.pdf"
    val file = File(dir, fileName)
    withContext(Dispatchers.IO) {
        // Save the downloaded PDF to the target file
        file.outputStream().use { output ->
            body.byteStream().copyTo(output)
        }
    }
    downloadingPdf.value = null

    val uri = FileProvider.getUriForFile(
        context,
        "${context.packageName}.fileprovider",
        file
    )

    val intent = Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(uri, "application/pdf")
        // Without this flag the viewer app cannot read the content URI.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    // runCatching absorbs the exception thrown when no app can show PDFs, so the function still
    // returns normally.
    val openResult = runCatching { context.startActivity(intent) }
    if (openResult.isFailure) {
        downloadingPdf.value = null
    }
}
