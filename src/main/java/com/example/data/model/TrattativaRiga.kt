/*
 * Immutable value mapped by Moshi, with a required id, a non-null titolo defaulting to empty, and
 * nullable remaining fields; risposteDate maps to the key risposte_date.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrattativaRiga(
    val id: Int,
    val titolo: String = "",
    val controparte: String? = null,
    val paese: String? = null,
    val settore: String? = null,
    val stato: String? = null,
    @Json(name = "risposte_date") val risposteDate: Int? = 0,
    val allegati: Int? = 0
)
