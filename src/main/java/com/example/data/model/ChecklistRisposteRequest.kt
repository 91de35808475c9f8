/*
 * Wraps a list of ChecklistRisposta so it serializes as one object holding a risposte array.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChecklistRisposteRequest(
    val risposte: List<ChecklistRisposta>
)
