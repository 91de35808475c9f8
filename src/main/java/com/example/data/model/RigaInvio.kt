package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * Singola riga di invio.
 */
@JsonClass(generateAdapter = true)
data class RigaInvio(
    val voceCodice: String,
    val qta: Double? = null,              // valore numerico
    val valoreTesto: String? = null,      // valore testuale
    val valoreScelta: String? = null,     // valore scelto
    val note: String? = null
)
