/*
 * Moshi data class in which codice is required and every other property has a default.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TipologiaCatalogo(
    val id: Int? = null,
    val codice: String,
    val nome: String? = "",
    val descrizione: String? = null,
    val sezioni: List<SezioneCatalogo>? = emptyList()
)
