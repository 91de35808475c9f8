/*
 * Three nullable strings, each defaulting to an empty string when omitted.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SafetyScadenzaItem(
    val tipo: String? = "",
    val nome: String? = "",
    val scadenza: String? = ""
)
