/*
 * Models an upload reply that may carry the file id under file_id or under fileId. If both are
 * present, effectiveFileId takes file_id; if neither is, it is an empty string.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FotoUploadResponse(
    @Json(name = "file_id") val fileIdSnake: String? = null,
    val fileId: String? = null,
    @Json(name = "nome_originale") val nomeOriginale: String? = null,
    @Json(name = "mime_type") val mimeType: String? = null,
    val size: Long? = null,
    val url: String? = null
) {
    /** id pratico a valle: preferenza snake_case, fallback camelCase, altrimenti stringa vuota. */
    val effectiveFileId: String
        get() = fileIdSnake ?: fileId.orEmpty()
}
