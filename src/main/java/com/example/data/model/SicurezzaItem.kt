/*
 * Holds an item whose JSON names data_scadenza and assegnato_a map to dataScadenza and assegnatoA;
 * only id lacks a default.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SicurezzaItem(
    val id: Int,
    val titolo: String? = "",
    val categoria: String? = null,
    @Json(name = "data_scadenza") val dataScadenza: String? = null,
    val stato: String? = "valido",
    @Json(name = "assegnato_a") val assegnatoA: String? = null
)
