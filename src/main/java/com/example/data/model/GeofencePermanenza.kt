package com.example.data.model

/** Permanenza rilevata. */

data class GeofencePermanenza(
    val commessaId: Int,
    val nome: String,
    val codice: String? = null,
    val entrato: String,
    val uscito: String,
    val minuti: Int,
    val stimata: Boolean = false
)
