/*
 * Stores surveys offline in linked tables: each rilievo owns zones through rilievoLocalId, each
 * zone owns righe found by zonaLocalId and voceCodice, and photos belong to the rilievo. A catalog
 * cache and per-zone devices sit alongside these tables. The osserva methods return Flows that
 * re-emit when their tables change, while the get methods return one-shot snapshots. Deleting a
 * survey takes separate calls, and deleteRigheDiRilievo must run before deleteZoneDiRilievo
 * because it finds the righe through the zone table.
 */
package com.example.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Accesso al database locale (OFFLINE-FIRST).
 */
@Dao
interface RilievoDao {

    // ─── Rilievi ──────────────────────────────────────────────────────────────
    @Query("SELECT * FROM rilievi_local ORDER BY updatedAt DESC")
    fun osservaRilievi(): Flow<List<LocalRilievo>>

    /**
     * Emits null while no rilievo has that localId.
     */
    @Query("SELECT * FROM rilievi_local WHERE localId = :localId")
    fun osservaRilievo(localId: Long): Flow<LocalRilievo?>

    /**
     * Returns null when the rilievo does not exist.
     */
    @Query("SELECT * FROM rilievi_local WHERE localId = :localId")
    suspend fun getRilievo(localId: Long): LocalRilievo?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRilievo(r: LocalRilievo): Long

    /**
     * Matches the row by primary key; a row with no match is left untouched and nothing is
     * inserted.
     */
    @Update
    suspend fun updateRilievo(r: LocalRilievo)

    /**
     * The same set that osservaDaInviare counts: not synced and completed, sent or failed.
     */
    @Query("SELECT * FROM rilievi_local WHERE isSynced = 0 AND stato IN ('completato','inviato','errore_sync')")
    suspend fun getRilieviDaInviare(): List<LocalRilievo>

    // ─── Zone ─────────────────────────────────────────────────────────────────
    @Query("SELECT * FROM rilievo_zone_local WHERE rilievoLocalId = :rilievoLocalId ORDER BY ordine, localId")
    fun osservaZone(rilievoLocalId: Long): Flow<List<LocalRilievoZona>>

    /**
     * REPLACE overwrites a zone that has the same key and returns the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertZona(z: LocalRilievoZona): Long

    /**
     * Updates an existing zone by primary key only.
     */
    @Update
    suspend fun updateZona(z: LocalRilievoZona)

    /**
     * Emits null once the zone is deleted.
     */
    @Query("SELECT * FROM rilievo_zone_local WHERE localId = :localId")
    fun osservaZona(localId: Long): Flow<LocalRilievoZona?>

    /**
     * Returns null when the zone is missing.
     */
    @Query("SELECT * FROM rilievo_zone_local WHERE localId = :localId")
    suspend fun getZona(localId: Long): LocalRilievoZona?

    @Query("DELETE FROM rilievo_zone_local WHERE localId = :localId")
    suspend fun deleteZona(localId: Long)

    /**
     * Removes only the zones; their righe become unreachable through deleteRigheDiRilievo if it
     * has not run first.
     */
    @Query("DELETE FROM rilievo_zone_local WHERE rilievoLocalId = :rilievoLocalId")
    suspend fun deleteZoneDiRilievo(rilievoLocalId: Long)

    /**
     * Removes only the rilievo row, while zones, righe and photos have their own delete calls.
     */
    @Query("DELETE FROM rilievi_local WHERE localId = :localId")
    suspend fun deleteRilievo(localId: Long)

    /**
     * Returns 0 when the rilievo has no zones.
     */
    @Query("SELECT COALESCE(MAX(ordine), 0) FROM rilievo_zone_local WHERE rilievoLocalId = :rilievoLocalId")
    suspend fun maxOrdineZona(rilievoLocalId: Long): Int

    /** Zone locali di un rilievo, snapshot. */
    @Query("SELECT * FROM rilievo_zone_local WHERE rilievoLocalId = :rilievoLocalId ORDER BY ordine, localId")
    suspend fun getZone(rilievoLocalId: Long): List<LocalRilievoZona>

    // ─── Righe ────────────────────────────────────────────────────────────────
    @Query("SELECT * FROM rilievo_righe_local WHERE zonaLocalId = :zonaLocalId")
    fun osservaRighe(zonaLocalId: Long): Flow<List<LocalRilievoRiga>>

    /**
     * With no ORDER BY, the order of the righe is not fixed.
     */
    @Query("SELECT * FROM rilievo_righe_local WHERE zonaLocalId = :zonaLocalId")
    suspend fun getRighe(zonaLocalId: Long): List<LocalRilievoRiga>

    /** Riga esistente per zona + voce. */
    @Query("SELECT * FROM rilievo_righe_local WHERE zonaLocalId = :zonaLocalId AND voceCodice = :voceCodice")
    suspend fun getRiga(zonaLocalId: Long, voceCodice: String): LocalRilievoRiga?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertRiga(r: LocalRilievoRiga): Long

    /**
     * Batch form of upsertRiga; each conflicting row is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertRighe(r: List<LocalRilievoRiga>)

    /**
     * Removes a single riga by its own key.
     */
    @Query("DELETE FROM rilievo_righe_local WHERE localId = :localId")
    suspend fun deleteRiga(localId: Long)

    /**
     * The subquery reads the rilievo's current zone ids, so with zones 4 and 7 it deletes the
     * righe whose zonaLocalId is 4 or 7.
     */
    @Query("DELETE FROM rilievo_righe_local WHERE zonaLocalId IN (SELECT localId FROM rilievo_zone_local WHERE rilievoLocalId = :rilievoLocalId)")
    suspend fun deleteRigheDiRilievo(rilievoLocalId: Long)

    // ─── Foto ─────────────────────────────────────────────
    @Query("SELECT * FROM rilievo_foto_local WHERE rilievoLocalId = :rilievoLocalId ORDER BY createdAt")
    fun osservaFoto(rilievoLocalId: Long): Flow<List<LocalRilievoFoto>>

    /**
     * REPLACE overwrites a photo with the same key and returns its row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFoto(f: LocalRilievoFoto): Long

    /**
     * Photos still to upload, or whose requested analysis is not done.
     */
    @Query("SELECT * FROM rilievo_foto_local WHERE uploadStato <> 'inviata' OR (aiRichiesta = 1 AND aiStato IN ('nessuna','errore'))")
    suspend fun getFotoDaLavorare(): List<LocalRilievoFoto>

    /** Foto di un rilievo, snapshot. */
    @Query("SELECT * FROM rilievo_foto_local WHERE rilievoLocalId = :rilievoLocalId ORDER BY createdAt")
    suspend fun getFoto(rilievoLocalId: Long): List<LocalRilievoFoto>

    /**
     * Returns null when no photo has that id.
     */
    @Query("SELECT * FROM rilievo_foto_local WHERE localId = :localId")
    suspend fun getFotoById(localId: Long): LocalRilievoFoto?

    @Query("SELECT * FROM rilievo_foto_local WHERE localId = :localId")
    fun osservaFotoById(localId: Long): Flow<LocalRilievoFoto?>

    /**
     * Matches the photo by primary key; it never inserts.
     */
    @Update
    suspend fun updateFoto(f: LocalRilievoFoto)

    /**
     * Deletes one photo row only.
     */
    @Query("DELETE FROM rilievo_foto_local WHERE localId = :localId")
    suspend fun deleteFoto(localId: Long)

    /**
     * Deletes every photo row of the rilievo.
     */
    @Query("DELETE FROM rilievo_foto_local WHERE rilievoLocalId = :rilievoLocalId")
    suspend fun deleteFotoDiRilievo(rilievoLocalId: Long)

    // ─── Catalogo ─────────────────────────────────────────────────────────────
    @Query("SELECT * FROM rilievo_catalogo_cache ORDER BY tipologia")
    suspend fun getCatalogo(): List<LocalCatalogoRilievo>

    /**
     * tipologia is the key, so at most one row matches.
     */
    @Query("SELECT * FROM rilievo_catalogo_cache WHERE tipologia = :tipologia")
    suspend fun getCatalogoTipologia(tipologia: String): LocalCatalogoRilievo?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertCatalogo(items: List<LocalCatalogoRilievo>)

    /**
     * Empties the whole catalog cache.
     */
    @Query("DELETE FROM rilievo_catalogo_cache")
    suspend fun svuotaCatalogo()

    /**
     * Without ORDER BY, which row supplies versione is not fixed; the result is null when the
     * cache is empty.
     */
    @Query("SELECT versione FROM rilievo_catalogo_cache LIMIT 1")
    suspend fun getVersioneCatalogo(): String?

    // ─── Conteggi ─────────────────────────────────────────────────────────────
    @Query("SELECT COUNT(*) FROM rilievi_local WHERE isSynced = 0 AND stato IN ('completato','inviato','errore_sync')")
    fun osservaDaInviare(): kotlinx.coroutines.flow.Flow<Int>

    /**
     * Every photo not yet uploaded ("inviata") counts as pending.
     */
    @Query("SELECT COUNT(*) FROM rilievo_foto_local WHERE uploadStato <> 'inviata'")
    fun osservaFotoDaInviare(): kotlinx.coroutines.flow.Flow<Int>

    /** Dispositivo di un quadro applicato a una zona. */
    @Insert
    suspend fun insertDispositivoQuadro(d: LocalRilievoDispositivoQuadro): Long

    /**
     * Clears every device linked to the zone.
     */
    @Query("DELETE FROM rilievo_dispositivi_local WHERE zonaLocalId = :zonaLocalId")
    suspend fun deleteDispositiviDiZona(zonaLocalId: Long)

    // ─── Operazioni atomiche ──────────────────────────────────────────────────
    /** Incrementa la quantità di una voce in OFFLINE (upsert + somma, mai sotto zero). Ritorna la nuova qta. */
    @Transaction
    suspend fun incrementa(zonaLocalId: Long, voceCodice: String, delta: Double): Double {
        // The read happens inside the transaction, so it and the write below act on the same
        // state.
        val esistente = getRiga(zonaLocalId, voceCodice)
        // A missing row counts as 0 and the sum is clamped at zero; for example, 2.0 with a delta
        // of -5.0 gives 0.0, and 1.5 + 2.0 gives 3.5.
        val nuova = ((esistente?.qta ?: 0.0) + delta).coerceAtLeast(0.0)
        // A new row sets only the zone and voce, and the other fields keep the constructor
        // defaults.
        val base = esistente ?: LocalRilievoRiga(zonaLocalId = zonaLocalId, voceCodice = voceCodice)
        // Copying the existing row keeps its localId, so REPLACE overwrites that row rather than
        // adding a second one for the same voce.
        upsertRiga(base.copy(qta = nuova))
        // Returns the clamped value that was written.
        return nuova
    }

    // ─── Righe del rilievo ───────────────────────────────────────────────────
    @Query("SELECT r.* FROM rilievo_righe_local r JOIN rilievo_zone_local z ON z.localId = r.zonaLocalId WHERE z.rilievoLocalId = :rilievoLocalId")
    fun osservaRigheRilievo(rilievoLocalId: Long): Flow<List<LocalRilievoRiga>>

    /**
     * The join returns the righe of every zone of the rilievo; righe whose zone no longer exists
     * are left out.
     */
    @Query("SELECT r.* FROM rilievo_righe_local r JOIN rilievo_zone_local z ON z.localId = r.zonaLocalId WHERE z.rilievoLocalId = :rilievoLocalId")
    suspend fun getRigheRilievo(rilievoLocalId: Long): List<LocalRilievoRiga>
}
