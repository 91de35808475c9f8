/*
 * Holds two required strings; the JSON key place_id maps to placeId.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlacePrediction(
    val description: String,
    @Json(name = "place_id") val placeId: String
)
