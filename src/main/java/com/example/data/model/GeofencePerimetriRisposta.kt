/*
 * Response holding a list of perimeters plus the counts ambigui and totaliAttive, all defaulting
 * to empty or zero.
 */
package com.example.data.model

data class GeofencePerimetriRisposta(
    val perimetri: List<GeofencePerimetro> = emptyList(),
    val ambigui: Int = 0,
    val totaliAttive: Int = 0
)
