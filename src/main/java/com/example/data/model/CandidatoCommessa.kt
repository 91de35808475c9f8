/*
 * Three non-null values; the generated adapter requires every key.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CandidatoCommessa(
    val commessaId: Int,
    val nome: String,
    val metri: Int
)
