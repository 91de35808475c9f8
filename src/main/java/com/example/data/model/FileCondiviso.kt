/*
 * Holds one Moshi-decoded record whose snake_case JSON keys map onto properties; every property
 * except id has a default.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FileCondiviso(
    val id: Int,
    @Json(name = "nome_file") val nomeFile: String = "",
    val direzione: String = "uscita",
    val dimensione: Int? = null,
    @Json(name = "caricato_da") val caricatoDa: String? = null,
    @Json(name = "created_at") val createdAt: String? = null
)
