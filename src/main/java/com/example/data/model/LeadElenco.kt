package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * Elenco paginato di lead.
 */
@JsonClass(generateAdapter = true)
data class LeadElenco(
    val totale: Int = 0,
    val pagina: Int = 1,
    val perPagina: Int = 50,
    val righe: List<LeadRiga> = emptyList(),
    val ruolo: String? = null
)
