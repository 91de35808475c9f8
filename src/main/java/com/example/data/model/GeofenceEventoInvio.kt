/*
 * Describes one event with an id, type, time string, optional accuracy and key.
 */
package com.example.data.model

data class GeofenceEventoInvio(
    val commessaId: Int,
    val tipo: String,
    val quando: String,
    val accuratezzaMetri: Int? = null,
    val chiave: String
)
