/*
 * Holds a Moshi-decoded record that uses its property names directly as JSON keys. Only id is
 * required, and statoLeggibile maps the status code to a fixed Italian label.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FotoInvioItem(
    val id: Int,
    val giorno: String? = null,
    val photoCount: Int = 0,
    val cliente: String? = null,
    val commessa: String? = null,
    val clienteIndicato: String? = null,
    val commessaIndicata: String? = null,
    val status: String? = null,
    val createdAt: String? = null
) {
    /**
     * An unknown code is returned unchanged, and a null status yields a dash.
     */
    fun statoLeggibile(): String = when (status) {
        "pending" -> "In attesa di approvazione"
        "approved" -> "Approvata e archiviata"
        "rejected" -> "Rifiutata"
        "partial" -> "Archiviata parzialmente"
        else -> status ?: "—"
    }
}
