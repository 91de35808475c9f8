package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ProgrammazioneDao {
    /**
     * A NULL annullata counts as not cancelled, and only rows with annullata = 1 are hidden. The
     * Flow emits again whenever the table changes.
     */
    @Query("SELECT * FROM programmazione_local WHERE dataStr = :dateStr AND (annullata IS NULL OR annullata = 0) ORDER BY orario ASC")
    fun getProgrammazioneByDate(dateStr: String): Flow<List<LocalProgrammazione>>

    /**
     * dataStr is ordered as text, so chronological order depends on its string format.
     */
    @Query("SELECT * FROM programmazione_local WHERE (annullata IS NULL OR annullata = 0) ORDER BY dataStr ASC, orario ASC")
    fun getAllProgrammazione(): Flow<List<LocalProgrammazione>>

    // Solo le assegnazioni attive in un intervallo di date
    @Query("SELECT * FROM programmazione_local WHERE dataStr BETWEEN :startDateStr AND :endDateStr AND (annullata IS NULL OR annullata = 0) ORDER BY dataStr ASC, orario ASC")
    fun getProgrammazioneRange(startDateStr: String, endDateStr: String): Flow<List<LocalProgrammazione>>

    /**
     * REPLACE deletes any row with a conflicting key before inserting the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProgrammazione(items: List<LocalProgrammazione>)

    /**
     * This also deletes cancelled rows, which the read queries hide.
     */
    @Query("DELETE FROM programmazione_local WHERE dataStr = :dateStr")
    suspend fun deleteProgrammazioneByDate(dateStr: String)

    @Query("DELETE FROM programmazione_local")
    suspend fun deleteAllProgrammazione()

    /**
     * This one-shot snapshot includes cancelled rows.
     */
    @Query("SELECT * FROM programmazione_local")
    suspend fun getAllProgrammazioneSync(): List<LocalProgrammazione>
}
