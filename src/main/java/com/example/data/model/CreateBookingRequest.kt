/*
 * Request payload with three required strings; urgency defaults to "normal" when omitted.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateBookingRequest(
    val requestedDate: String,
    val serviceType: String,
    val description: String,
    val urgency: String = "normal"
)
