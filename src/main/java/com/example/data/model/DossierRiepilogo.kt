/*
 * Plain holder of four integers, two string lists and two flags, each with a default so JSON may
 * omit any of them.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DossierRiepilogo(
    val foto: Int = 0,
    val fotoApp: Int = 0,
    val documenti: Int = 0,
    val note: Int = 0,
    val dipendenti: List<String> = emptyList(),
    val giorni: List<String> = emptyList(),
    val haLayout: Boolean = false,
    val haProgetto: Boolean = false,
)
