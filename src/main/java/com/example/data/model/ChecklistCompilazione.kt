package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Checklist compilata.
 */
@JsonClass(generateAdapter = true)
data class ChecklistCompilazione(
    val id: Int? = null,
    @Json(name = "rapportino_id") val rapportinoId: Int,
    @Json(name = "template_id") val templateId: Int,
    @Json(name = "user_id") val userId: Int? = null,
    @Json(name = "data_compilazione") val dataCompilazione: String? = null,
    val stato: String? = "compilata",
    val note: String? = null,
    @Json(name = "foto_urls") val fotoUrls: List<ChecklistFotoEntry>? = emptyList(),
    @Json(name = "template_name") val templateName: String? = null,
    val risposte: List<ChecklistRisposta>? = emptyList()
)
