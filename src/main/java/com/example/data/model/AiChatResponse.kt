/*
 * Chat reply payload with two optional text fields, both defaulting to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AiChatResponse(
    val reply: String? = null,
    val response: String? = null
)
