package com.example.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Zona di un rilievo: contenitore di righe voce, identificata da [uuidClient]
 * e ordinata con [ordine] (1..N).
 *
 * [duplicataDa] conserva l'uuidClient della zona sorgente quando la zona e' un duplicato.
 */
@Entity(
    tableName = "rilievo_zone_local",
    indices = [
        Index(value = ["uuidClient"], unique = true),
        Index(value = ["rilievoLocalId"]),
    ],
)
/**
 * uuidClient is unique across all zones, so a duplicated zone needs a fresh uuidClient.
 * duplicataDa stores the source zone's uuidClient, not its localId.
 */
data class LocalRilievoZona(
    @PrimaryKey(autoGenerate = true) val localId: Long = 0,
    val uuidClient: String,
    val rilievoLocalId: Long,
    val ordine: Int, // 1..N
    val nome: String,
    val tipoZona: String? = null,
    val note: String? = null,
    val duplicataDa: String? = null, // uuidClient della zona sorgente clonata
) {
    /** Stato di invio mostrato sulla zona (quello del suo rilievo). */
    companion object {
        const val SYNC_SINCRONIZZATO = "sincronizzato"
        const val SYNC_IN_CODA = "in_coda"
        const val SYNC_ERRORE = "errore"
    }
}
