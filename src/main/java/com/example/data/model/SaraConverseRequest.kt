/*
 * A message is required, while history and userContext are optional and default to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SaraConverseRequest(
    val message: String,
    val history: List<Map<String, String>>? = null,
    val userContext: Map<String, Any>? = null
)
