/*
 * Holds one answer to a checklist item; only compilazioneId and itemId are required, and esito
 * becomes "ok" when the JSON omits it.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChecklistRisposta(
    val id: Int? = null,
    @Json(name = "compilazione_id") val compilazioneId: Int,
    @Json(name = "item_id") val itemId: Int,
    val esito: String? = "ok",
    val nota: String? = null,
    @Json(name = "foto_url") val fotoUrl: String? = null,
    @Json(name = "foto_termo_url") val fotoTermoUrl: String? = null
)
