/*
 * Five boolean flags, two read from snake_case keys; every flag defaults to false except
 * scaricare, which defaults to true.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PermessiAccesso(
    val rispondere: Boolean = false,
    val caricare: Boolean = false,
    val scaricare: Boolean = true,
    @Json(name = "vedere_risposte") val vedereRisposte: Boolean = false,
    @Json(name = "vedere_dossier") val vedereDossier: Boolean = false,
)
