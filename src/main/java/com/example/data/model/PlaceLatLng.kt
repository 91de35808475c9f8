/*
 * Holds two required double coordinates, lat and lng, for JSON mapping.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlaceLatLng(
    val lat: Double,
    val lng: Double
)
