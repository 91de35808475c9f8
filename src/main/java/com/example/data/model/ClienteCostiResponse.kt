package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * Aggregated costs for all commesse belonging to a client.
 */
@JsonClass(generateAdapter = true)
data class ClienteCostiResponse(
    val clienteId: Int? = null,
    val commesseTotali: Int = 0,
    val commesseConCosti: Int = 0,
    val budgetTotale: Double = 0.0,
    val budgetMateriali: Double = 0.0,
    val budgetManodopera: Double = 0.0,
    val totaleCosti: Double = 0.0,
    val costiMateriali: Double = 0.0,
    val costiSubappalti: Double = 0.0,
    val manodoperaCosto: Double = 0.0,
    val pernottiCosto: Double = 0.0,
    val oreManodopera: Double = 0.0,
    val oreTrasferimento: Double = 0.0,
    val giorniTrasferta: Int = 0,
    val movimentiCount: Int = 0,
    val subappaltiCount: Int = 0,
    val residuo: Double = 0.0,
    val marginePercent: Double = 0.0
)
