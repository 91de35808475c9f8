package com.example.ui.screens

import com.example.data.local.LocalRapportino

/** Rapportini di una singola giornata. */
data class GiornataRapportini(
    val chiave: String,
    val ore: Double,
    val rapportini: List<LocalRapportino>,
)
