/*
 * A JSON model with a required tipo and with contenuto and titolo defaulting to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NuovoEventoLead(
    val tipo: String,
    val contenuto: String? = null,
    val titolo: String? = null
)
