/*
 * Holds the fields that NuovoAccessoJsonAdapter reads and writes; only titolo lacks a default, and
 * @Json maps snake_case keys such as durata_ore onto the camelCase properties.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NuovoAccesso(
    val titolo:            String,
    val destinatario:      String? = null,
    @Json(name = "destinatario_tipo") val destinatarioTipo: String = "altro",
    val messaggio:         String? = null,
    @Json(name = "durata_ore") val durataOre: Int = 168,  // default 7 giorni
    val permessi:          PermessiAccesso = PermessiAccesso(),
    // Risorsa da condividere
    @Json(name = "risorsa_tipo") val risorsaTipo: String? = null,
    @Json(name = "risorsa_id")   val risorsaId:   Int?    = null,
)
