/*
 * Models a reply with week bounds, employees, a schedule map and an assignment count, decoded by
 * the adapter that @JsonClass requests. Every property has a default, so missing fields become
 * true for success and null for the rest.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProgrammazioneDipendentiResponse(
    val success: Boolean = true,
    @Json(name = "weekStart") val weekStart: String? = null,
    @Json(name = "weekEnd") val weekEnd: String? = null,
    @Json(name = "weekLabel") val weekLabel: String? = null,
    val employees: List<String>? = null,
    val schedule: Map<String, List<DipendenteGiornata>>? = null,
    @Json(name = "totalAssignments") val totalAssignments: Int? = null
)
