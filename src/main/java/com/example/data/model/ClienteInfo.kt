package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Modello dati del Cliente.
 * I campi hanno nomi alternativi per gestire le differenze del backend.
 * [effectiveRagioneSociale] risolve il nome utilizzabile.
 */
@JsonClass(generateAdapter = true)
data class ClienteInfo(
    val id: Int? = null,
    @Json(name = "ragione_sociale") val ragioneSocialeSnake: String? = null,
    val ragioneSociale: String = "",
    @Json(name = "name") val name: String? = null,
    @Json(name = "partita_iva") val partitaIvaSnake: String? = null,
    val partitaIva: String = "",
    @Json(name = "vatNumber") val vatNumber: String? = null,
    val citta: String = "",
    @Json(name = "city") val city: String? = null,
    @Json(name = "nameCity") val nameCity: String? = null,
    val indirizzo: String = "",
    @Json(name = "address") val address: String? = null,
    @Json(name = "nameAddress") val nameAddress: String? = null,
    val telefono: String = "",
    @Json(name = "phone") val phone: String? = null,
    val email: String? = null,
    val commesseCount: Int = 0,
    @Json(name = "code") val code: String? = null,
    @Json(name = "isActive") val isActive: Boolean? = null,
    @Json(name = "fiscalCode") val fiscalCode: String? = null,
) {
    /** Nome cliente risolto da tutti i possibili campi del backend. */
    val effectiveRagioneSociale: String
        get() = ragioneSociale.ifBlank { ragioneSocialeSnake ?: name ?: code ?: "Cliente #${id ?: 0}" }

    /** Partita IVA risolta da tutti i possibili campi del backend. */
    val effectivePiva: String
        get() = partitaIva.ifBlank { partitaIvaSnake ?: vatNumber ?: fiscalCode ?: "" }
}
