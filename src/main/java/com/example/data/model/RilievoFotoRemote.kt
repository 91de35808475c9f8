/*
 * Moshi-decoded record of one remote photo with its storage, AI-analysis and duplicate fields,
 * where only id is required.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * Absent JSON fields take their null defaults.
 */
@JsonClass(generateAdapter = true)
data class RilievoFotoRemote(
    val id: Int,
    val uuidClient: String? = null,
    val tipo: String? = null,
    val nasPath: String? = null,
    val url: String? = null,
    val aiStato: String? = null,
    val aiRisultato: Map<String, Any?>? = null,
    val aiConfidence: Double? = null,
    val nasOk: Boolean? = null,
    val duplicata: Boolean? = null,
)
