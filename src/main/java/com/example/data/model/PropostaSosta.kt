/*
 * A Moshi-decodable model with one required String, tipo, and three optional fields that default
 * to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PropostaSosta(
    val tipo: String,
    val commessaId: Int? = null,
    val etichetta: String? = null,
    val fonte: String? = null
)
