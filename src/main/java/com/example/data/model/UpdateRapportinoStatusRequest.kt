/*
 * Request body carrying the new status string for a rapportino.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateRapportinoStatusRequest(
    val status: String
)
