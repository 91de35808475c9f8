package com.example.data.repository

import com.example.data.local.LocalRilievoRiga
import com.example.data.local.RilievoDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class RilievoRepository(private val dao: RilievoDao) {

    // ────────────────────────── ZONE ──────────────────────────────────────

    suspend fun rinominaZona(zonaLocalId: Long, nome: String, note: String?) = withContext(Dispatchers.IO) {
        val zona = dao.getZona(zonaLocalId) ?: return@withContext null
        // A blank name keeps the old name. A null note keeps the old note, but an empty string
        // replaces it.
        dao.updateZona(
            zona.copy(
                nome = nome.trim().ifBlank { zona.nome },
                note = note ?: zona.note,
            )
        )
        tocca(zona.rilievoLocalId)
    }

    suspend fun eliminaZona(zonaLocalId: Long) = withContext(Dispatchers.IO) {
        val zona = dao.getZona(zonaLocalId) ?: return@withContext
        // Rows are deleted before the zone, so no row is left pointing at a missing zone.
        dao.getRighe(zonaLocalId).forEach { dao.deleteRiga(it.localId) }
        dao.deleteZona(zonaLocalId)
        tocca(zona.rilievoLocalId)
    }

    // ────────────────────────── RIGHE ─────────────────────────────────────

    fun osservaRighe(zonaLocalId: Long): Flow<List<LocalRilievoRiga>> = dao.osservaRighe(zonaLocalId)

    fun osservaRigheRilievo(rilievoLocalId: Long): Flow<List<LocalRilievoRiga>> =
        dao.osservaRigheRilievo(rilievoLocalId)

    /**
     * Incrementa la quantità della riga della voce nella zona.
     *
     * Ritorna la nuova quantità.
     */
    suspend fun incrementa(zonaLocalId: Long, voceCodice: String, delta: Double): Double =
        withContext(Dispatchers.IO) {
            val nuova = dao.incrementa(zonaLocalId, voceCodice, delta)
            // If the zone is gone, the increment still stands and only tocca is skipped.
            dao.getZona(zonaLocalId)?.let { tocca(it.rilievoLocalId) }
            nuova
        }

    /** Imposta direttamente la quantità; i valori negativi sono portati a 0. Se la riga non esiste viene creata. */
    suspend fun impostaQta(zonaLocalId: Long, voceCodice: String, qta: Double?) = withContext(Dispatchers.IO) {
        val corrente = dao.getRiga(zonaLocalId, voceCodice) ?: LocalRilievoRiga(
            zonaLocalId = zonaLocalId, voceCodice = voceCodice,
        )
        // A null qta is stored as null, not 0. Negatives clamp, so -2.5 becomes 0.0.
        dao.upsertRiga(corrente.copy(qta = qta?.coerceAtLeast(0.0)))
        dao.getZona(zonaLocalId)?.let { tocca(it.rilievoLocalId) }
    }

}
