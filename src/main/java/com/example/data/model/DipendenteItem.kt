/*
 * Holds one employee record read from JSON, with the Json annotations mapping snake_case keys;
 * only id has no default.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DipendenteItem(
    val id: Int,
    val nome: String? = "",
    val cognome: String? = "",
    @Json(name = "matricola") val matricola: String? = "",
    @Json(name = "data_assunzione") val dataAssunzione: String? = null,
    @Json(name = "data_cessazione") val dataCessazione: String? = null,
    @Json(name = "is_active") val isActive: Boolean? = true,
    @Json(name = "show_in_programmazione") val showInProgrammazione: Boolean? = true // Eventuale flag se presente
) {
    /**
     * Trims each part and then the joined result, so nome null and cognome " Neri " gives "Neri"
     * with no stray space.
     */
    val nomeCompleto: String
        get() = "${nome.orEmpty().trim()} ${cognome.orEmpty().trim()}".trim()
}
