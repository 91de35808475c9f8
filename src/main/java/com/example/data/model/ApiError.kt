/*
 * Error body with an optional code and message, both defaulting to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiError(
    val code: String? = null,
    val message: String? = null
)
