package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ProgrammazioneDao {
    /**
     * The Flow emits again whenever the table changes.
     */
    @Query("SELECT * FROM programmazione_cache WHERE data = :dateStr ORDER BY oraInizio ASC")
    fun getProgrammazioneByDate(dateStr: String): Flow<List<LocalProgrammazione>>

    /**
     * data is ordered as text, so chronological order depends on its yyyy-MM-dd format.
     */
    @Query("SELECT * FROM programmazione_cache ORDER BY data ASC, oraInizio ASC")
    fun getAllProgrammazione(): Flow<List<LocalProgrammazione>>

    // Le assegnazioni in un intervallo di date
    @Query("SELECT * FROM programmazione_cache WHERE data >= :startDateStr AND data <= :endDateStr ORDER BY data ASC, oraInizio ASC")
    fun getProgrammazioneRange(startDateStr: String, endDateStr: String): Flow<List<LocalProgrammazione>>

    /**
     * REPLACE deletes any row with a conflicting key before inserting the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProgrammazione(items: List<LocalProgrammazione>)

    @Query("DELETE FROM programmazione_cache WHERE data = :dateStr")
    suspend fun deleteProgrammazioneByDate(dateStr: String)

    @Query("DELETE FROM programmazione_cache")
    suspend fun deleteAllProgrammazione()

    /**
     * One-shot snapshot of every cached row.
     */
    @Query("SELECT * FROM programmazione_cache ORDER BY data ASC, oraInizio ASC")
    suspend fun getAllProgrammazioneSync(): List<LocalProgrammazione>
}
