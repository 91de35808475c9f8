/*
 * Holds one inventory session decoded from JSON, where every field except id is optional and has a
 * default, and two derived flags classify the session by its status string.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InventarioSessione(
    val id: Int,
    @Json(name = "warehouseLocation") val warehouseLocation: String? = null,
    val notes: String? = null,
    val status: String? = "open",          // "open" | "closed" | "applied"
    @Json(name = "startedBy") val startedBy: Int? = null,
    @Json(name = "closedBy")  val closedBy: Int? = null,
    @Json(name = "startedAt") val startedAt: String? = null,
    @Json(name = "closedAt")  val closedAt: String? = null,
    @Json(name = "recordCount") val recordCount: Int? = 0
) {
    /**
     * A null status, or any value not listed, makes both this flag and isClosed false.
     */
    val isOpen: Boolean get() = status == "open"
    /**
     * applied counts as closed too.
     */
    val isClosed: Boolean get() = status == "closed" || status == "applied"
}
