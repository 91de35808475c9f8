package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * Every field is optional and defaults to null when absent.
 */
@JsonClass(generateAdapter = true)
data class SegnalazioneCreata(
    val id: Int? = null,
    val anonima: Boolean? = null,
    val riservata: Boolean? = null,
)
