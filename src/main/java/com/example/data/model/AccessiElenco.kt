package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * Elenco degli accessi temporanei: `{ "accessi": [AccessoTemporaneo, ...] }`.
 */
@JsonClass(generateAdapter = true)
data class AccessiElenco(
    val accessi: List<AccessoTemporaneo> = emptyList(),
)
