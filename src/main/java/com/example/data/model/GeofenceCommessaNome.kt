/*
 * Pairs a required name with an optional code that defaults to null.
 */
package com.example.data.model

data class GeofenceCommessaNome(
    val nome: String,
    val codice: String? = null
)
