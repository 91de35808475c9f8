/*
 * Moshi-generated JSON model whose computed properties supply a fallback description and a total.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PreventivoRiga(
    val id: Long? = null,
    val codice: String? = null,
    val descrizione: String = "",
    val qta: Double? = null,
    @Json(name = "unitaMisura") val unitaMisura: String? = null,
    @Json(name = "prezzoUnitario") val prezzoUnitario: Double? = null,
    @Json(name = "vatPercent") val vatPercent: Double? = null,
    val totale: Double? = null
) {
    /**
     * Blank text falls back to "Voce #" plus id, e.g. id 7 gives "Voce #7".
     */
    val descrizioneEffettiva: String get() = descrizione.ifBlank { "Voce #${id ?: ""}" }
    /**
     * An explicit totale wins; otherwise qta 2 times prezzoUnitario 3.5 gives 7.0; otherwise 0.0.
     */
    val totaleCalcolato: Double get() = totale ?: if (qta != null && prezzoUnitario != null) qta * prezzoUnitario else 0.0
    fun hasPriceInfo(): Boolean = qta != null || prezzoUnitario != null || totale != null
}
