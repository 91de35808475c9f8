/*
 * Groups optional totals and two lists of SafetyScadenzaItem, each null when absent from the JSON.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SafetyRiepilogo(
    val totali: SafetyTotali? = null,
    val inScadenza: List<SafetyScadenzaItem>? = null,
    val scaduti: List<SafetyScadenzaItem>? = null,
)
