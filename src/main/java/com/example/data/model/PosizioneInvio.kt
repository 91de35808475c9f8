/*
 * Holds coordinates and a quando string; accuratezzaMetri is optional and defaults to null.
 */
package com.example.data.model

data class PosizioneInvio(
    val latitudine: Double,
    val longitudine: Double,
    val accuratezzaMetri: Int? = null,
    val quando: String
)
