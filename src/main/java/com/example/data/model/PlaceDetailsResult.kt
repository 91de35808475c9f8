/*
 * Holds a place's optional geometry and its address, which is read from the "formatted_address"
 * key.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlaceDetailsResult(
    @Json(name = "formatted_address") val formattedAddress: String? = null,
    val geometry: PlaceGeometry? = null
)
