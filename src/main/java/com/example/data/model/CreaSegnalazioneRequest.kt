/*
 * Request payload: testo is required; titolo and categoria are optional, and anonima defaults to
 * false.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreaSegnalazioneRequest(
    val testo: String,
    val titolo: String? = null,
    val categoria: String? = null,
    val anonima: Boolean = false
)
