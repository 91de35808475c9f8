package com.example.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Riga del rilievo: cattura dati di [zonaLocalId] per la voce [voceCodice].
 *
 * Regole di boundary gia' usate:
 *  - qta Double?            -> colonna REAL (numero digitato)
 *  - valoreTesto/Scelta/note String? -> colonna TEXT
 *
 * [note] e' la nota/misura per-riga.
 * UNIQUE(zonaLocalId, voceCodice) garantisce una sola riga per voce per zona.
 */
@Entity(
    tableName = "rilievo_righe_local",
    indices = [Index(value = ["zonaLocalId", "voceCodice"], unique = true)],
)
/**
 * A zone holds at most one row per voceCodice, so a plain second insert for the same voce violates
 * the unique index. With no foreign key, deleting a zone leaves its rows in place.
 */
data class LocalRilievoRiga(
    @PrimaryKey(autoGenerate = true) val localId: Long = 0,
    val zonaLocalId: Long,
    val voceCodice: String,
    val qta: Double? = null,
    val valoreTesto: String? = null,
    val valoreScelta: String? = null,
    val note: String? = null,
)
