/*
 * Carries the request fields inizio, fine and tipo as required strings, while the other six fields
 * fall back to null or false when the caller omits them.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfermaSostaRichiesta(
    val inizio: String,
    val fine: String,
    val lat: Double? = null,
    val lng: Double? = null,
    val tipo: String,
    val commessaId: Int? = null,
    val etichetta: String? = null,
    val nota: String? = null,
    val aggiornaCoordinateCommessa: Boolean = false
)
