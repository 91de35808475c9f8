/*
 * Two optional strings, both null by default; prossimaAzione is read and written under the JSON
 * key prossima_azione.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PatchLead(
    val stage: String? = null,
    @Json(name = "prossima_azione") val prossimaAzione: String? = null,
)
