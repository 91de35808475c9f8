/*
 * One geocoding result, whose JSON key formatted_address maps to formattedAddress; geometry is
 * optional.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GeocodeResult(
    @Json(name = "formatted_address") val formattedAddress: String? = null,
    val geometry: PlaceGeometry? = null,
)
