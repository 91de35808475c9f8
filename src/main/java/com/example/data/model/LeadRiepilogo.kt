/*
 * Per-stage and per-code integer counts, both defaulting to empty maps.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LeadRiepilogo(
    val perStage: Map<String, Int> = emptyMap(),
    val code: Map<String, Int> = emptyMap()
)
