/*
 * Moshi-decoded snapshot of a commessa's budget, costs, hours and margin, where every field is
 * nullable with a null default so an absent JSON key decodes as null. The body getters turn four
 * of those totals into non-null numbers for display or arithmetic.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Costi, budget e margine di una commessa.
 */
@JsonClass(generateAdapter = true)
data class CommessaCosti(
    @Json(name = "budgetMateriali") val budgetMateriali: Double? = null,
    @Json(name = "budgetManodopera") val budgetManodopera: Double? = null,
    @Json(name = "budgetTotale") val budgetTotale: Double? = null,
    @Json(name = "costiMateriali") val costiMateriali: Double? = null,
    @Json(name = "movimentiCount") val movimentiCount: Int? = null,
    @Json(name = "costiSubappalti") val costiSubappalti: Double? = null,
    @Json(name = "subappaltiCount") val subappaltiCount: Int? = null,
    @Json(name = "oreManodopera") val oreManodopera: Double? = null,
    @Json(name = "oreTrasferimento") val oreTrasferimento: Double? = null,
    @Json(name = "costoOrario") val costoOrario: Double? = null,
    @Json(name = "manodoperaCosto") val manodoperaCosto: Double? = null,
    @Json(name = "giorniTrasferta") val giorniTrasferta: Int? = null,
    @Json(name = "pernottiCosto") val pernottiCosto: Double? = null,
    @Json(name = "totaleCosti") val totaleCosti: Double? = null,
    @Json(name = "residuo") val residuo: Double? = null,
    @Json(name = "marginePercent") val marginePercent: Double? = null,
) {
    // valori non nulli: 0.0 quando il campo manca
    val budgetTotaleOrZero: Double get() = budgetTotale?.toDouble() ?: 0.0
    /**
     * These getters are declared in the body rather than the constructor, so they stay out of
     * equals, hashCode, copy and the generated toString.
     */
    val totaleCostiOrZero: Double get() = totaleCosti?.toDouble() ?: 0.0
    /**
     * Residuo is read as received and not derived here: with budgetTotale 1000 and totaleCosti 800
     * but no residuo, this returns 0.0, not 200.
     */
    val residuoOrZero: Double get() = residuo?.toDouble() ?: 0.0
    /**
     * A missing marginePercent also reads as 0.0, so it cannot be told apart from a true zero
     * margin.
     */
    val marginePercentOrZero: Double get() = marginePercent?.toDouble() ?: 0.0
}
