/*
 * Moshi-mapped vehicle record in which only id is required and the other fields default when
 * absent.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VeicoloItem(
    val id: Int,
    val targa: String? = "",
    @Json(name = "nome") val modello: String? = "",
    @Json(name = "tipo") val tipo: String? = null,
    val autista: String? = null,
    val stato: String? = "in_servizio",
    val latitude: Double? = null,
    val longitude: Double? = null,
    @Json(name = "ultimo_aggiornamento") val ultimoAggiornamento: String? = null,
) {
    /**
     * Falls back only on null, so an empty modello is kept; id 7 with both fields null gives
     * Veicolo #7.
     */
    val effectiveModello: String get() = modello ?: targa ?: "Veicolo #$id"
}
