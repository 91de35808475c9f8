package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Rows with inviato = 1 stay until ripulisci removes them by age.
 */
@Dao
interface GeofenceDao {

    /** Inserisce un nuovo evento (in coda) ignorando duplicati. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun inserisci(evento: LocalGeofenceEvento): Long

    /** Eventi non ancora inviati, dal più VECCHIO al più nuovo, max [massimo]. */
    @Query("SELECT * FROM geofence_eventi_local WHERE inviato = 0 ORDER BY quandoMillis ASC LIMIT :massimo")
    suspend fun daInviare(massimo: Int = 200): List<LocalGeofenceEvento>

    /** Segna come inviati gli eventi con gli id indicati. */
    @Query("UPDATE geofence_eventi_local SET inviato = 1 WHERE localId IN (:ids)")
    suspend fun segnaInviati(ids: List<Long>)

    /** Pulizia: cancella eventi inviati più vecchi di [primaDi] (epoch ms). */
    @Query("DELETE FROM geofence_eventi_local WHERE inviato = 1 AND quandoMillis < :primaDi")
    suspend fun ripulisci(primaDi: Long)

    /**
     * Counts only unsent rows. Sent rows awaiting cleanup are excluded.
     */
    @Query("SELECT COUNT(*) FROM geofence_eventi_local WHERE inviato = 0")
    suspend fun quantiInCoda(): Int

    /**
     * Also drops unsent events, which are then never delivered.
     */
    @Query("DELETE FROM geofence_eventi_local")
    suspend fun cancellaTutto()
}
