/*
 * Moshi-mapped value with a required tipo; commessaId, etichetta and rapportinoId default to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SostaConfermata(
    val tipo: String,
    val commessaId: Int? = null,
    val etichetta: String? = null,
    val rapportinoId: Int? = null
)
