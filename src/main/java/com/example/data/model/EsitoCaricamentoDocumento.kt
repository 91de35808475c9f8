/*
 * Immutable value with five nullable fields defaulting to null, serialized by Moshi through a
 * generated adapter.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EsitoCaricamentoDocumento(
    val id: Int? = null,
    val nome: String? = null,
    val dimensioneByte: Long? = null,
    val caricatoDa: String? = null,
    val messaggio: String? = null,
)
