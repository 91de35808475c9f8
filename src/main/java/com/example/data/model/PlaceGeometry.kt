/*
 * Holds one required, non-null location, marked for a Moshi JSON adapter.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlaceGeometry(
    val location: PlaceLatLng
)
