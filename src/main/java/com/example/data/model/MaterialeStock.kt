/*
 * Maps prodotto_id and sito_id to camelCase properties; id is required, and an absent quantita
 * becomes 0.0.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MaterialeStock(
    val id: Int,
    @Json(name = "prodotto_id") val prodottoId: Int? = null,
    @Json(name = "sito_id") val sitoId: Int? = null,
    val quantita: Double? = 0.0,
    val ubicazione: String? = null
)
