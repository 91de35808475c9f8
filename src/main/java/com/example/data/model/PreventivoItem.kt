/*
 * Holds one quote record decoded by Moshi, where one fact may arrive under several JSON keys; each
 * effective getter returns the first usable variant in a fixed order, else a default.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter uses the Kotlin defaults only for absent keys, so an explicit JSON
 * null still yields null.
 */
@JsonClass(generateAdapter = true)
data class PreventivoItem(
    val id: Int,
    val numero: String? = "",
    @Json(name = "codice") val codice: String? = null,
    @Json(name = "numeroPreventivo") val numeroPreventivo: String? = null,
    
    val oggetto: String? = "",
    val descrizione: String? = null,
    val titolo: String? = null,
    
    @Json(name = "cliente_nome") val clienteNomeSnake: String? = null,
    val clienteNome: String? = "",
    @Json(name = "cliente") val clienteStr: String? = null,
    @Json(name = "commessa") val commessaStr: String? = null,
    
    @Json(name = "cliente_id") val clienteId: Int? = null,
    
    val data: String? = null,
    @Json(name = "date") val dateStr: String? = null,
    
    val stato: String? = "in_attesa",
    @Json(name = "status") val status: String? = null,
    
    val importo: Double? = null,
    @Json(name = "totale") val totale: Double? = null,
    
    val note: String? = null,
    @Json(name = "source") val source: String? = null,
    @Json(name = "tipologiaServizio") val tipologiaServizio: String? = null
) {
    /**
     * Only numero is checked for blank, and later variants only for null; e.g. numero "" with no
     * other number and id 7 gives "PREV-7".
     */
    val effectiveNumero: String get() = numero.takeIf { !it.isNullOrBlank() } ?: numeroPreventivo ?: codice ?: "PREV-$id"
    val effectiveOggetto: String get() = oggetto.takeIf { !it.isNullOrBlank() } ?: descrizione ?: titolo ?: commessaStr ?: "Preventivo #$id"
    val effectiveClienteNome: String get() = clienteNome.takeIf { !it.isNullOrBlank() } ?: clienteNomeSnake ?: clienteStr ?: ""
    /**
     * Since stato defaults to "in_attesa", status is reached only when the JSON sends stato as
     * null.
     */
    val effectiveStato: String get() = stato ?: status ?: "in_attesa"
    val effectiveImporto: Double get() = importo ?: totale ?: 0.0
    val effectiveData: String get() = data ?: dateStr ?: ""
    val effectiveSource: String get() = source ?: "CRM"
}
