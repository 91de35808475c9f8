package com.example.data.model

import com.squareup.moshi.JsonClass

/** Un suggerimento di commessa. */
@JsonClass(generateAdapter = true)
data class SuggerimentoCommessa(
    val id: Int = 0,
    val codice: String? = null,
    val nome: String = "",
    val cliente: String? = null,
    val attiva: Boolean = true,
    val testo: String = "",
)
