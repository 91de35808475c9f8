/*
 * Plain value holder for commessaId, nome, optional codice and minuti.
 */
package com.example.data.model

data class GeofenceCommessaMinuti(
    val commessaId: Int,
    val nome: String,
    val codice: String? = null,
    val minuti: Int,
)
