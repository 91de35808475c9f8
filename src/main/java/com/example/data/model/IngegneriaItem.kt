/*
 * Model read by a Moshi-generated adapter in which only id is required, while two computed getters
 * choose display values from overlapping fields. For example, id 7 with codice_progetto "" and
 * projectCode null yields "ING-7", and with all four description sources null the description is
 * "".
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IngegneriaItem(
    val id: Int,
    @Json(name = "codice_progetto")
    val codiceProgetto: String? = "",
    @Json(name = "projectCode")
    val projectCode: String? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "clientName")
    val clientName: String? = null,
    val descrizione: String? = null,
    val responsabile: String? = null,
    val stato: String? = "in_corso"
) {
    /** Restituisce il codice progetto effettivo (priorità: codice_progetto non vuoto → projectCode → ING-id) */
    val effectiveCodice: String
        get() = codiceProgetto?.takeIf { it.isNotBlank() }
            ?: projectCode
            ?: "ING-$id"

    /** Descrizione effettiva (priorità: descrizione → name → clientName → "") */
    val effectiveDescrizione: String
        get() = descrizione ?: name ?: clientName ?: ""
}
