package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * Permessi dell'utente sul dossier.
 */
@JsonClass(generateAdapter = true)
data class DossierPermessi(
    /** Vede anche i costi (default: no). */
    val vedeCosti: Boolean = false,
    /** Numero di documenti riservati nascosti all'utente. */
    val documentiRiservatiNascosti: Int = 0,
)
