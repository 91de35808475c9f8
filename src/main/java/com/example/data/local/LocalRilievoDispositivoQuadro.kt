package com.example.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Dispositivo di un quadro elettrico riconosciuto dall'analisi di una foto e applicato ai
 * contatori di una zona. dataJson conserva i campi letti dal risultato.
 */
@Entity(tableName = "rilievo_dispositivi_local")
data class LocalRilievoDispositivoQuadro(
    @PrimaryKey(autoGenerate = true) val localId: Long = 0,
    val zonaLocalId: Long,
    val modalita: String,
    val categoria: String,
    val designazione: String?,
    val dataJson: String,
    val sincronizzato: Boolean = false
)
