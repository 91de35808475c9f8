/*
 * A Moshi-serialized record whose id is required, while codice, nome and cliente default to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DossierCommessaInfo(
    val id: Int,
    val codice: String? = null,
    val nome: String? = null,
    val cliente: String? = null
)
