/*
 * Three nullable fields whose non-null defaults fill in for absent JSON keys.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CatalogoRilievoResponse(
    val aggiornato: Boolean? = false,
    val versione: String? = "",
    val tipologie: List<TipologiaCatalogo>? = emptyList()
)
