/*
 * Pairs a CommessaItem with its CommessaCosti; either may be missing and then defaults to null.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommessaDettaglio(
    @Json(name = "commessa") val commessa: CommessaItem? = null,
    @Json(name = "costi") val costi: CommessaCosti? = null
)
