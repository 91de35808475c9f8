/*
 * Holds an upload outcome in which caricate and fallite default to 0 and every other field
 * defaults to null when absent.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FotoUploadResult(
    val id: Int? = null,
    val caricate: Int = 0,
    val fallite: Int = 0,
    val cliente: String? = null,
    val commessa: String? = null,
    val giorno: String? = null,
    val status: String? = null,
    val messaggio: String? = null
)
