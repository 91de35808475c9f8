package com.example.data.model

import com.squareup.moshi.JsonClass

/** Stage registry entry: key, label, group and colour. */
@JsonClass(generateAdapter = true)
data class LeadStage(
    val k: String,
    val l: String,
    val gruppo: String = "",
    val colore: String = "slate",
)
