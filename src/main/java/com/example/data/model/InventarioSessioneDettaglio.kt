/*
 * Pairs a session with its list of scans for a single detail payload.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InventarioSessioneDettaglio(
    val session: InventarioSessione? = null,
    val scans: List<InventarioScan>? = emptyList()
)
