package com.example.data.local

/**
 * New events start unsent with localId 0; chiave and tipo are always required.
 */
data class LocalGeofenceEvento(
    val localId: Long = 0L,
    val commessaId: Int,
    val tipo: String,
    val quandoMillis: Long,
    val accuratezzaMetri: Int? = null,
    val chiave: String,
    val inviato: Boolean = false
)
