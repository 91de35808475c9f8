package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * Sezione del catalogo con le relative voci.
 */
@JsonClass(generateAdapter = true)
data class SezioneCatalogo(
    val id: Int? = null,
    val nome: String? = "",
    val ordine: Int? = 0,
    val perZona: Boolean? = true,
    val voci: List<VoceCatalogo>? = emptyList()
)
