/*
 * Immutable data class for one geofence transfer record: four string fields and an integer
 * `minuti`.
 */
package com.example.data.model

data class GeofenceTrasferimento(
    val da: String,
    val a: String,
    val partito: String,
    val arrivato: String,
    val minuti: Int
)
