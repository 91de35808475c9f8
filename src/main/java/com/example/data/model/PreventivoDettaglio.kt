/*
 * Holds a quote detail parsed by Moshi, with nullable fields and getters that pick display
 * fallbacks.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PreventivoDettaglio(
    val id: Int,
    val numero: String? = "",
    @Json(name = "numeroPreventivo") val numeroPreventivo: String? = null,
    val cliente: String? = null,
    val commessa: String? = null,
    val descrizione: String? = null,
    val oggetto: String? = null,
    val stato: String? = null,
    val data: String? = null,
    val importo: Double? = null,
    val totale: Double? = null,
    @Json(name = "dataScadenza") val dataScadenza: String? = null,
    @Json(name = "clienteEmail") val clienteEmail: String? = null,
    @Json(name = "clientePiva") val clientePiva: String? = null,
    @Json(name = "clienteTelefono") val clienteTelefono: String? = null,
    val righe: List<PreventivoRiga> = emptyList()
) {
    /**
     * A blank numero falls through to numeroPreventivo, which is used even if blank, then
     * "PREV-$id" (numero "", numeroPreventivo null, id 7 gives "PREV-7").
     */
    val effectiveNumero: String get() = numero.takeIf { !it.isNullOrBlank() } ?: numeroPreventivo ?: "PREV-$id"
    val effectiveClienteNome: String get() = cliente ?: ""
    /**
     * Only oggetto is blank-checked; descrizione is returned as is.
     */
    val effectiveOggetto: String get() = oggetto.takeIf { !it.isNullOrBlank() } ?: descrizione ?: ""
    /**
     * Prefers totale over importo, giving 0.0 when both are null.
     */
    val totaleDisplay: Double get() = totale ?: importo ?: 0.0
}
