/*
 * Room entity for one cached commessa row in commesse_cache, keyed by id, with defaults for state,
 * address, creation time, favourite flags and client.
 */
package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "commesse_cache")
data class LocalCommessa(
    @PrimaryKey val id: Int,
    val codice: String,
    val descrizione: String,
    val clienteNome: String,
    val stato: String = "attiva",
    val indirizzo: String? = null,
    val createdAt: String = "",
    val isFavorite: Boolean = false,
    // id del cliente di appartenenza
    val clientId: Int? = null,
    val clientIsFavorite: Boolean = false
)
