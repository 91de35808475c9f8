package com.example.data.model

import com.squareup.moshi.JsonClass

/** Risposta con gli spostamenti di una giornata. */
@JsonClass(generateAdapter = true)
data class SpostamentiRisposta(
    val giorno: String? = null,
    val segmenti: List<Segmento> = emptyList(),
    val riepilogo: SpostamentiRiepilogo? = null,
    val nota: String? = null,
)
