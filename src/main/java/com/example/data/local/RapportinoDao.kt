/*
 * Stores reports locally. Two Flows re-emit either the whole table, newest dataStr first, or only
 * the rows with isSynced = 0. Suspend calls fetch, insert, update, count and delete rows by
 * localId.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface RapportinoDao {
    @Query("SELECT * FROM rapportini_local ORDER BY dataStr DESC")
    fun getAllRapportini(): Flow<List<LocalRapportino>>

    @Query("SELECT * FROM rapportini_local WHERE isSynced = 0")
    fun getUnsyncedRapportini(): Flow<List<LocalRapportino>>

    /**
     * Returns null when no row has that localId.
     */
    @Query("SELECT * FROM rapportini_local WHERE localId = :localId")
    suspend fun getRapportinoById(localId: Long): LocalRapportino?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRapportino(rapportino: LocalRapportino): Long

    /**
     * Matches the row by primary key and never inserts one.
     */
    @Update
    suspend fun updateRapportino(rapportino: LocalRapportino)

    @Query("DELETE FROM rapportini_local WHERE localId = :localId")
    suspend fun deleteRapportinoById(localId: Long)

    @Query("SELECT COUNT(*) FROM rapportini_local")
    suspend fun getRapportiniCount(): Int

    /**
     * Deletes every row with isSynced = 0, whatever created it, while synced rows stay.
     */
    @Query("DELETE FROM rapportini_local WHERE isSynced = 0")
    suspend fun deleteDemoRapportini()

    /**
     * Empties the table, including unsynced rows.
     */
    @Query("DELETE FROM rapportini_local")
    suspend fun deleteAllRapportini()
}
