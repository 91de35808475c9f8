/*
 * Plain value holding one timestamped latitude/longitude reading, with optional accuracy and an
 * inviato flag.
 */
package com.example.data.local

data class LocalPosizione(
    val localId: Long = 0L,
    val latitudine: Double,
    val longitudine: Double,
    val accuratezzaMetri: Int? = null,
    val quandoMillis: Long,
    val inviato: Boolean = false
)
