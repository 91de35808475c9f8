package com.example.data.model

import com.squareup.moshi.JsonClass

/** Body of POST ai/chat. */
@JsonClass(generateAdapter = true)
data class AiChatRequest(val message: String)
