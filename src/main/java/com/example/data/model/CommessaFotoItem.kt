/*
 * id and url have no defaults; descrizione and createdAt, mapped to JSON key created_at, default
 * to null.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommessaFotoItem(
    val id: Int,
    val url: String,
    val descrizione: String? = null,
    @Json(name = "created_at") val createdAt: String? = null
)
