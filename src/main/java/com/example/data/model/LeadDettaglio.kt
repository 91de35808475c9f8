/*
 * Holds the detail of one lead as read from JSON, with snake_case keys mapped to camelCase
 * properties and a default for every property except id; eventi carries the lead's LeadEvento
 * entries.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LeadDettaglio(
    val id: Int,
    @Json(name = "first_name") val firstName: String = "",
    @Json(name = "last_name") val lastName: String = "",
    val phone: String? = null,
    val email: String? = null,
    val comune: String? = null,
    val provincia: String? = null,
    val indirizzo: String? = null,
    val source: String? = null,
    val stage: String = "nuovo",
    val notes: String? = null,
    @Json(name = "tipo_impianto") val tipoImpianto: String? = null,
    @Json(name = "incaricato_nome") val incaricatoNome: String? = null,
    @Json(name = "commerciale_nome") val commercialeNome: String? = null,
    @Json(name = "ultimo_contatto_at") val ultimoContattoAt: String? = null,
    val eventi: List<LeadEvento> = emptyList()
) {
    /**
     * trim drops the joining space when either part is empty, so a first name "A" with an empty
     * last name gives "A", and two empty names give "".
     */
    val nomeCompleto: String get() = "$firstName $lastName".trim()
}
