package com.example.data.local

// Rilievo in corso o completato con i suoi metadata di contesto.
data class LocalRilievo(
    val localId: Long = 0,
    val uuidClient: String,
    val remoteId: Int? = null,
    val tipologia: String,
    val versioneCatalogo: String = "",
    val commessaId: Int,
    val commessaCodice: String? = null,
    val commessaNome: String? = null,
    val clienteNome: String? = null,
    val preventivoId: Int? = null,
    val stato: String = "in_corso",
    val note: String? = null,
    val iniziatoAt: Long = System.currentTimeMillis(),
    val completatoAt: Long? = null,
    val updatedAt: Long = System.currentTimeMillis(),
    val isSynced: Boolean = false,
    val ultimoErrore: String? = null
)
