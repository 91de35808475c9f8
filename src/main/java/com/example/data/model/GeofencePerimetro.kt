package com.example.data.model

/** Perimetro di una commessa (cantiere/sede) per il geofencing GPS. */

data class GeofencePerimetro(
    val commessaId: Int,
    val nome: String,
    val codice: String? = null,
    val latitudine: Double,
    val longitudine: Double,
    val raggioMetri: Int,
    val distanzaMetri: Int? = null
)
