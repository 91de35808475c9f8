/*
 * Holds one record that Moshi reads through a generated adapter. Only id is required, and stato,
 * condivisa and ancheIo fall back to their non-null defaults when absent.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Segnalazione(
    val id: Int,
    val titolo: String? = null,
    val testo: String? = null,
    val categoria: String? = null,
    val stato: String? = "NUOVA",
    val condivisa: Boolean? = false,
    val risposta: String? = null,
    val rispostaAt: String? = null,
    val rispostaLetta: Boolean? = null,
    val ancheIo: Int? = 0,
    val hoVotato: Boolean? = null,
    val mia: Boolean? = null,
    val createdAt: String? = null,
)
