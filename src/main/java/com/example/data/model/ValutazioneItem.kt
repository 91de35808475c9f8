/*
 * Moshi-mapped evaluation record in which only id is required, snake_case JSON keys map to
 * camelCase properties, and the other fields take defaults when absent.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ValutazioneItem(
    val id: Int,
    @Json(name = "dipendente_nome") val dipendenteNome: String? = "",
    @Json(name = "data_valutazione") val dataValutazione: String? = null,
    val punteggio: Int? = null,
    val note: String? = null,
    @Json(name = "nota") val nota: String? = null,
    val periodo: String? = null,
    val stato: String? = null,
)
