/*
 * Moshi-serialized note entry with required canale and dipendente, optional text fields defaulting
 * to null and approvato defaulting to false.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DossierNotaItem(
    val canale: String,
    val dipendente: String,
    val data: String? = null,
    val attivita: String? = null,
    val nota: String? = null,
    val cantiere: String? = null,
    val approvato: Boolean = false
)
