/*
 * Three non-null counts, each defaulting to zero when not supplied.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SafetyTotali(
    val corsi: Int = 0,
    val attestati: Int = 0,
    val documenti: Int = 0
)
