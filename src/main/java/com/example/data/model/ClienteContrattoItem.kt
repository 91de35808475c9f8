/*
 * Holds one contract entry. The @Json names map snake_case keys to properties, and the Moshi
 * adapter applies these defaults when a key is absent.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClienteContrattoItem(
    val id: Int,
    @Json(name = "numero_contratto") val numeroContratto: String? = "",
    val oggetto: String? = null,
    @Json(name = "data_inizio") val dataInizio: String? = null,
    @Json(name = "data_fine") val dataFine: String? = null,
    val stato: String? = "attivo",
    @Json(name = "clientName") val clientName: String? = null,
    @Json(name = "clientEmail") val clientEmail: String? = null,
    @Json(name = "clientPhone") val clientPhone: String? = null
) {
    /**
     * Only an explicit null gives the fallback: a null numeroContratto with id 7 yields CTR-7, but
     * an absent key yields the default "".
     */
    val effectiveNumero: String get() = numeroContratto ?: "CTR-$id"
    val effectiveClienteNome: String get() = clientName ?: ""
}
