/*
 * Moshi model whose snake_case JSON keys map via @Json to templateId, richiedeFoto and
 * richiedeFotoTermocamera; id and templateId have no defaults.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChecklistItem(
    val id: Int,
    @Json(name = "template_id") val templateId: Int,
    val ordine: Int? = 0,
    val testo: String? = "",
    @Json(name = "richiede_foto") val richiedeFoto: Boolean? = false,
    @Json(name = "richiede_foto_termocamera") val richiedeFotoTermocamera: Boolean? = false
)
