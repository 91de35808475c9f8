/*
 * Immutable record that the paired Moshi adapter reads and writes; dimensioneByte, caricatoDa and
 * caricatoIl fall back to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DossierDocumentoItem(
    val id: Int,
    val fonte: String,
    val tipo: String,
    val nome: String,
    val dimensioneByte: Long? = null,
    val caricatoDa: String? = null,
    val caricatoIl: String? = null,
    val url: String
)
