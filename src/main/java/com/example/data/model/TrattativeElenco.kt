/*
 * Holds the trattative rows and the totale_domande count; both fall back to defaults when absent
 * from JSON.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrattativeElenco(
    val trattative: List<TrattativaRiga> = emptyList(),
    @Json(name = "totale_domande") val totaleDomande: Int? = 0
)
