package com.example.ui.screens

import com.example.ui.components.MevStatus

/** Etichetta di ogni stato di una segnalazione. */
val ETICHETTE_STATO: Map<String?, String> = mapOf(
    "NUOVA" to "Nuova",
    "IN_LAVORAZIONE" to "In lavorazione",
    "RISOLTA" to "Risolta",
    "CHIUSA" to "Chiusa",
)

/** Colore del badge dello stato di una segnalazione. */
fun statoDi(stato: String?): MevStatus = when (stato) {
    "NUOVA" -> MevStatus.INFO
    "IN_LAVORAZIONE" -> MevStatus.WARNING
    "RISOLTA" -> MevStatus.SUCCESS
    else -> MevStatus.NEUTRAL
}
