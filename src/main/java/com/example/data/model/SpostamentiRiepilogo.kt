/*
 * Moshi-mapped counters in which every field defaults to zero, so absent JSON keys decode as zero.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SpostamentiRiepilogo(
    val soste: Int = 0,
    val daConfermare: Int = 0,
    val kmTotali: Double = 0.0,
    val minutiInMovimento: Int = 0
)
