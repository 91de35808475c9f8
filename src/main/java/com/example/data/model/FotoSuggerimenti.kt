/*
 * Holds three lists, clienti, commesse and commesseDettaglio, each defaulting to an empty list
 * when its JSON key is absent.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FotoSuggerimenti(
    val clienti: List<String> = emptyList(),
    val commesse: List<String> = emptyList(),
    val commesseDettaglio: List<SuggerimentoCommessa> = emptyList()
)
