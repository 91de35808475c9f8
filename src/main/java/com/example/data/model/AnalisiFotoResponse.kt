/*
 * JSON-mapped data class whose seven properties are all nullable with null defaults. risultato
 * carries an arbitrary string-keyed map.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnalisiFotoResponse(
    val fotoId: Int? = null,
    val tipo: String? = null,
    val aiStato: String? = null,
    val risultato: Map<String, Any>? = null,
    val confidence: Double? = null,
    val modello: String? = null,
    val cache: Boolean? = null
)
