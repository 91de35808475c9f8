package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * Dettaglio di un accesso temporaneo: oggetto `accesso` + array `file` + array `eventi`.
 */
@JsonClass(generateAdapter = true)
data class AccessoDettaglio(
    val accesso: AccessoTemporaneo,
    val file: List<FileCondiviso> = emptyList(),
    val eventi: List<EventoAccesso> = emptyList(),
)
