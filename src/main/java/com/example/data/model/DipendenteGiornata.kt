package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Dati di una giornata del dipendente.
 */
@JsonClass(generateAdapter = true)
data class DipendenteGiornata(
    val day: String? = null,
    @Json(name = "dayOfWeek") val dayOfWeek: Int? = null,
    val assignment: String? = null,
    @Json(name = "clientName") val clientName: String? = null,
    @Json(name = "siteName") val siteName: String? = null,
    val color: String? = null,

    val orario: String? = null,
    @Json(name = "orarioRitrovo") val orarioRitrovo: String? = null,
    val mezzo: String? = null,
    val note: String? = null,
    val indirizzo: String? = null,
    val attivita: String? = null,
    @Json(name = "rifCommessa") val rifCommessa: String? = null,
)
