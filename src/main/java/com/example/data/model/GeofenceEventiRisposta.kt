/*
 * Holds two integer counts, each defaulting to zero when not supplied.
 */
package com.example.data.model

data class GeofenceEventiRisposta(
    val inseriti: Int = 0,
    val ignorati: Int = 0
)
