/*
 * Describes a maintenance entry read from JSON, where the client name may arrive under either
 * cliente_nome or clienteName.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ManutenzioneItem(
    val id: Int,
    val impianto: String? = "",
    @Json(name = "cliente_nome") val clienteNome: String? = null,
    @Json(name = "clienteName") val clienteName: String? = null,
    @Json(name = "commessaName") val commessaName: String? = null,
    val data: String? = null,
    val tipo: String? = "ordinaria",
    val stato: String? = "programmata",
    val note: String? = null
) {
    val effectiveClienteNome: String
        get() = clienteNome ?: clienteName ?: ""

    /**
     * A null or blank impianto falls back to commessaName, then to a label built from the id, so
     * id 7 gives "Manutenzione #7".
     */
    val effectiveImpianto: String
        get() = impianto?.takeIf { it.isNotBlank() } ?: commessaName ?: "Manutenzione #$id"
}
