/*
 * Declares the Room queries over the commesse_cache table: a live sorted list, a one-shot unsorted
 * read, a lookup by id, a bulk upsert, a favourite toggle and a full wipe.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface CommessaDao {
    /**
     * Favourites come first, then the newest createdAt (compared as text), then codice
     * alphabetically as the tie-breaker.
     */
    @Query("SELECT * FROM commesse_cache ORDER BY isFavorite DESC, createdAt DESC, codice ASC")
    fun getAllCommesse(): Flow<List<LocalCommessa>>

    @Query("SELECT * FROM commesse_cache")
    suspend fun getAllCommesseOnce(): List<LocalCommessa>

    @Query("SELECT * FROM commesse_cache WHERE id = :id")
    suspend fun getCommessaById(id: Int): LocalCommessa?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCommesse(commesse: List<LocalCommessa>)

    @Query("UPDATE commesse_cache SET isFavorite = :fav WHERE id = :id")
    suspend fun setCommessaFavorite(id: Int, fav: Boolean)

    @Query("DELETE FROM commesse_cache")
    suspend fun deleteAllCommesse()
}
