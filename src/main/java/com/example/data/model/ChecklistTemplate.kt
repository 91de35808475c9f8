/*
 * Holds one checklist template's fields, read from JSON whose snake_case keys map to camelCase
 * properties.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only id is required; omitted keys take the defaults shown.
 */
@JsonClass(generateAdapter = true)
data class ChecklistTemplate(
    val id: Int,
    val nome: String? = "",
    val categoria: String? = "generica",
    val descrizione: String? = null,
    @Json(name = "is_active") val isActive: Boolean? = null,
    @Json(name = "created_at") val createdAt: String? = null,
    @Json(name = "updated_at") val updatedAt: String? = null,
    @Json(name = "items_count") val itemsCount: Int? = 0
)
