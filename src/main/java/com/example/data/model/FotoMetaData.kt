/*
 * Photo file metadata that accepts the file id under either a snake_case or a camelCase JSON key.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FotoMetaData(
    @Json(name = "file_id") val fileIdSnake: String? = null,
    val fileId: String? = null,
    @Json(name = "nome_originale") val nomeOriginale: String? = null,
    @Json(name = "mime_type") val mimeType: String? = null,
    val size: Long? = null,
    val url: String? = null
) {
    /**
     * Prefers the snake_case id, then the camelCase one, and otherwise returns "".
     */
    fun getEffectiveFileId(): String = fileIdSnake ?: fileId ?: ""
}
