/*
 * Holds a place details result and status, both null when absent.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlaceDetailsResponse(
    val result: PlaceDetailsResult? = null,
    val status: String? = null
)
