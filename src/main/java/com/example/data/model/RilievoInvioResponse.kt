/*
 * Holds a required id and three optional fields; a missing totali defaults to an empty list.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RilievoInvioResponse(
    val id: Int,
    val uuidClient: String? = null,
    val stato: String? = null,
    val totali: List<TotaleVoce>? = emptyList()
)
