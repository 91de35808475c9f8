/*
 * inizio and fine are required; minuti and campioni default to zero, coordinates and
 * cantiereVicino to null.
 */
package com.example.data.model

data class SostaRilevata(
    val inizio: String,
    val fine: String,
    val minuti: Int = 0,
    val lat: Double? = null,
    val lng: Double? = null,
    val campioni: Int = 0,
    val cantiereVicino: CantiereVicino? = null
)
