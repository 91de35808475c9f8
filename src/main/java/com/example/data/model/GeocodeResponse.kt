/*
 * Top-level geocoding reply: a results list, empty when absent, and a status.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GeocodeResponse(
    val results: List<GeocodeResult> = emptyList(),
    val status: String? = null,
)
