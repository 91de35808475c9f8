package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Singolo allegato di una commessa. */
@JsonClass(generateAdapter = true)
data class CommessaAllegatoItem(
    val id: Int,
    val nome: String,
    val url: String,
    @Json(name = "mime_type") val mimeType: String? = null,
    val dimensione: Long? = null
)
