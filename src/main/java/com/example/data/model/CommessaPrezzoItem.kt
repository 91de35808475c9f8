/*
 * Holds one price entry for a commessa; Moshi maps commessaId to the snake_case key commessa_id.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommessaPrezzoItem(
    val id: Int,
    @Json(name = "commessa_id") val commessaId: Int? = null,
    val voce: String? = "",
    val importo: Double? = null,
    val note: String? = null
)
