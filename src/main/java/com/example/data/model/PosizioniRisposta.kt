/*
 * Batch send result: counts of inserted and ignored items, zero when absent.
 */
package com.example.data.model

data class PosizioniRisposta(
    val inseriti: Int = 0,
    val ignorati: Int = 0
)
