/*
 * Holds one entry with a required id and fourteen optional fields that default to null, plus a
 * display label for its source.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommessaRapportinoItem(
    val id: String,
    val source: String? = null,
    val data: String? = null,
    val dipendente: String? = null,
    val cliente: String? = null,
    val cantiere: String? = null,
    val oreLavorate: Double? = null,
    val oreTrasferimento: Double? = null,
    val oraInizio: String? = null,
    val oraFine: String? = null,
    val attivitaSvolta: String? = null,
    val materiali: String? = null,
    val note: String? = null,
    val status: String? = null,
    val trasferta: Boolean? = null
) {
    /**
     * Known codes get capitalised names, any other code is shown unchanged, and a null source
     * shows a dash.
     */
    val sourceLabel: String get() = when (source) {
        "whatsapp" -> "WhatsApp"
        "telegram" -> "Telegram"
        else       -> source ?: "—"
    }
}
