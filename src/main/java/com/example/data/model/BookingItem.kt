/*
 * Holds one record for Moshi codegen: id is required, two snake_case keys map to camelCase
 * properties, and absent keys take the defaults shown.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookingItem(
    val id: Int,
    @Json(name = "requested_date") val requestedDate: String? = "",
    @Json(name = "service_type") val serviceType: String? = "",
    val description: String? = null,
    val urgency: String? = "normal",
    val stato: String? = "confermato"
)
