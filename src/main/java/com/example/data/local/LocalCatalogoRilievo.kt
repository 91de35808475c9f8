package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Snapshot scaricato del catalogo rilievo di una tipologia. */
@Entity(tableName = "rilievo_catalogo_cache")
data class LocalCatalogoRilievo(
    @PrimaryKey val tipologia: String,
    val nome: String,
    val versione: String,
    /** JSON integrale del catalogo. */
    val json: String,
    val scaricatoAt: Long = System.currentTimeMillis()
)
