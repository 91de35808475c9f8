/*
 * Models an assistant answer whose text may arrive under any of several optional keys.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SaraConverseResponse(
    val reply: String? = null,
    val response: String? = null,
    @Json(name = "text")
    val text: String? = null,
    val success: Boolean? = true,
    val error: String? = null
) {
    /**
     * Checks text, then reply, response and error, and returns the fixed message only when all
     * four are null.
     */
    fun getEffectiveReply(): String {
        return text ?: reply ?: response ?: error ?: "Nessuna risposta dall'assistente"
    }
}
