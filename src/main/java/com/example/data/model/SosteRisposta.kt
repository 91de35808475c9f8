/*
 * Groups SostaRilevata items; quante is stored on its own, not computed from soste.
 */
package com.example.data.model

data class SosteRisposta(
    val data: String? = null,
    val quante: Int = 0,
    val soste: List<SostaRilevata> = emptyList()
)
