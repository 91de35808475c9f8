/*
 * JSON-mapped data class with a nullable tipo and a forza flag that defaults to false.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnalisiFotoRequest(
    val tipo: String? = null,
    val forza: Boolean? = false
)
