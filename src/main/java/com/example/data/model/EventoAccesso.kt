/*
 * Value of four strings, only evento non-null; createdAt travels under the JSON key created_at.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EventoAccesso(
    val evento: String = "",
    val dettaglio: String? = null,
    val ip: String? = null,
    @Json(name = "created_at") val createdAt: String? = null,
)
