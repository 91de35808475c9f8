/*
 * Holds a checklist template with its items, using ChecklistTemplate's fields and defaults, except
 * that an item list replaces items_count.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A missing items key gives an empty list.
 */
@JsonClass(generateAdapter = true)
data class ChecklistTemplateWithItems(
    val id: Int,
    val nome: String? = "",
    val categoria: String? = "generica",
    val descrizione: String? = null,
    @Json(name = "is_active") val isActive: Boolean? = null,
    @Json(name = "created_at") val createdAt: String? = null,
    @Json(name = "updated_at") val updatedAt: String? = null,
    val items: List<ChecklistItem>? = emptyList()
)
