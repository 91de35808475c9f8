/*
 * Plain Moshi-serialized record for one photo entry, where only data may be absent and defaults to
 * null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DossierFotoItem(
    val id: String,
    val fonte: String,
    val nomeFile: String,
    val dipendente: String,
    val data: String? = null,
    val url: String
)
