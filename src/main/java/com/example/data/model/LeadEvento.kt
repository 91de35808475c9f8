/*
 * Holds one lead event read from JSON; only id is required, and autoreNome and avvenutoIl use
 * underscored JSON names.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LeadEvento(
    val id: Int,
    val tipo: String = "",
    val canale: String? = null,
    val direzione: String? = null,
    val titolo: String? = null,
    val contenuto: String? = null,
    @Json(name = "autore_nome") val autoreNome: String? = null,
    @Json(name = "avvenuto_il") val avvenutoIl: String = ""
)
