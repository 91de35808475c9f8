/*
 * Holds a required codice and an optional etichetta, serialized by Moshi.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SegnalazioneCategoria(
    val codice: String,
    val etichetta: String? = null,
)
