package com.example.data.model

import com.squareup.moshi.JsonClass

/** Contatori e indicatori degli allegati di una commessa. */
@JsonClass(generateAdapter = true)
data class IndicatoreCommessa(
    val commessaId: Int,
    val foto: Int = 0,
    val note: Int = 0,
    val documenti: Int = 0,
    val haLayout: Boolean = false,
    val haProgetto: Boolean = false
)
