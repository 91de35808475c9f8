/*
 * Optional access-change flags and an hour count, mapped to JSON by a generated Moshi adapter.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ModificaAccesso(val revoca: Boolean? = null, val riattiva: Boolean? = null, @Json(name = "nuovo_codice") val nuovoCodice: Boolean? = null, @Json(name = "durata_ore") val durataOre: Int? = null)
