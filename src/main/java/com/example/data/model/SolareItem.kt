package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Defaults apply only when a key is absent from the JSON. An explicit null keeps null. id has no
 * default, so every payload must carry it.
 */
@JsonClass(generateAdapter = true)
data class SolareItem(
    val id: Int,

    @Json(name = "nome_impianto")
    val nomeImpianto: String? = "",

    @Json(name = "name")
    val name: String? = null,

    @Json(name = "potenza_kw")
    val potenzaKw: Double? = null,

    @Json(name = "power")
    val power: String? = null,

    @Json(name = "cliente_nome")
    val clienteNome: String? = null,

    @Json(name = "clientName")
    val clientName: String? = null,

    @Json(name = "produzione_odierna_kwh")
    val produzioneOdiernaKwh: Double? = null,

    val stato: String? = "attivo"
) {
    // Display name: non-blank nomeImpianto, then name, then a fallback built from the id.
    val effectiveNome: String
        get() = nomeImpianto?.ifBlank { null }
            ?: name
            ?: "Impianto #$id"

    // Power display: prefers the power string, falls back to potenzaKw formatted with "kW".
    val effectivePotenza: String
        get() = power
            ?: potenzaKw?.let { "${it}kW" }
            ?: ""

    // Resolved client name — canonical snake_case takes priority, camelCase alias is fallback.
    val effectiveClienteNome: String
        get() = clienteNome ?: clientName ?: ""
}
