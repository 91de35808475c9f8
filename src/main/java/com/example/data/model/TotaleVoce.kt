/*
 * Immutable value mapped by Moshi with seven nullable fields; absent ones default to null, an
 * empty string or zero.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TotaleVoce(
    val voceId: Int? = null,
    val codice: String? = "",
    val nome: String? = "",
    val tipoCampo: String? = null,
    val unita: String? = null,
    val qta: Double? = 0.0,
    val righe: Int? = 0
)
