package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * Corpo risposta con wrapper `{ "accesso": AccessoTemporaneo }`.
 */
@JsonClass(generateAdapter = true)
data class AccessoRisposta(
    val accesso: AccessoTemporaneo,
)
