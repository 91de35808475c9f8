/*
 * Moshi model whose string fields default to empty strings and itemId to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChecklistFotoEntry(
    val url: String? = "",
    val fileName: String? = "",
    val tipo: String? = "",
    val itemId: Int? = null
)
