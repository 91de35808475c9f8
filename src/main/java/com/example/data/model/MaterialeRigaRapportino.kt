/*
 * Data for JSON: descrizione and quantita required, unita defaults to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MaterialeRigaRapportino(
    val descrizione: String,
    val quantita: String,
    val unita: String? = null
)
