/*
 * Holds autocomplete predictions and a status; missing keys become an empty list and null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlaceAutocompleteResponse(
    val predictions: List<PlacePrediction> = emptyList(),
    val status: String? = null
)
