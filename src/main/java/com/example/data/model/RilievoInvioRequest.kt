package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * Payload di invio di un rilievo.
 */
@JsonClass(generateAdapter = true)
data class RilievoInvioRequest(
    val uuidClient: String,
    val tipologia: String,
    val commessaId: Int,
    val preventivoId: Int? = null,
    val stato: String = "inviato",
    val note: String? = null,
    val iniziatoAt: String? = null,
    val completatoAt: String? = null,
    val versioneCatalogo: Int? = 1,
    val zone: List<ZonaInvio> = emptyList(),
)
