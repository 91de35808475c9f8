package com.example.data.local

// Metadati di ogni foto del rilievo + stato upload/AI.
data class LocalRilievoFoto(
    val localId: Long = 0,
    val uuidClient: String,
    val rilievoLocalId: Long,
    val zonaUuid: String? = null,
    val voceCodice: String? = null,
    val tipo: String = "altro",
    val quadroCodice: String? = null,
    val pathLocale: String,
    val uploadStato: String = "in_coda",
    val remoteId: Int? = null,
    val nasOk: Boolean = false,
    val aiRichiesta: Boolean = false,
    val aiStato: String = "nessuna",
    val aiRisultatoJson: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val ultimoErrore: String? = null
)
