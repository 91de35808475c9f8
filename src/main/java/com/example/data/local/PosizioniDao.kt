/*
 * Keeps recorded positions in a local queue until they are sent. Unsent rows are read oldest-first
 * in batches of up to massimo, then flagged inviato by localId. Sent rows older than a cutoff can
 * then be deleted.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PosizioniDao {
    /**
     * With IGNORE, an insert whose key already exists is skipped rather than replacing the stored
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun inserisci(posizione: LocalPosizione): Long

    @Query("SELECT * FROM posizioni_local WHERE inviato = 0 ORDER BY quandoMillis LIMIT :massimo")
    suspend fun daInviare(massimo: Int = 300): List<LocalPosizione>

    @Query("UPDATE posizioni_local SET inviato = 1 WHERE localId IN (:ids)")
    suspend fun segnaInviate(ids: List<Long>)

    /** Elimina le posizioni già inviate e più vecchie della data indicata. */
    @Query("DELETE FROM posizioni_local WHERE inviato = 1 AND quandoMillis < :prima")
    suspend fun ripulisci(prima: Long)
}
