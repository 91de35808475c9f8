/*
 * Option lists for leads plus an optional role; every field has a default, so missing JSON keys
 * fall back to it.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LeadOpzioni(
    val stages: List<LeadStage> = emptyList(),
    val esiti: List<LeadStage> = emptyList(),
    val motivi: List<LeadStage> = emptyList(),
    val azioni: List<LeadStage> = emptyList(),
    val ruolo: String? = null
)
