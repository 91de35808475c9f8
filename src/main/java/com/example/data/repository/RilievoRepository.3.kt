package com.example.data.repository

import com.example.data.local.LocalRilievoZona
import com.example.data.local.RilievoDao
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class RilievoRepository(private val dao: RilievoDao) {

    // ==================== Cancellazione locale ====================

    /**
     * Cancella il rilievo dal DEVICE (non crea tombstone, non tocca il server).
     * Elimina anche i file delle foto, le foto, le righe e le zone del rilievo.
     */
    suspend fun eliminaRilievo(localId: Long): Unit = withContext(Dispatchers.IO) {
        // The photo paths must be read before their rows are deleted, otherwise the files can no
        // longer be located.
        val foto = dao.getFoto(localId)
        // runCatching keeps a missing or unreadable file from aborting the rest of the deletion,
        // so the database rows are still removed even if some photo files stay on disk.
        foto.forEach { runCatching { File(it.pathLocale).delete() } }
        dao.deleteFotoDiRilievo(localId)
        dao.deleteRigheDiRilievo(localId)
        dao.deleteZoneDiRilievo(localId)
        dao.deleteRilievo(localId)
    }

    // ==================== Zone ====================

    fun osservaZone(rilievoLocalId: Long): Flow<List<LocalRilievoZona>> =
        dao.osservaZone(rilievoLocalId)

    fun osservaZona(localId: Long): Flow<LocalRilievoZona?> = dao.osservaZona(localId)

    /**
     * Aggiunge una zona in coda, con ordine progressivo. Se il nome e' vuoto usa "Zona <ordine>".
     * Restituisce il localId.
     */
    suspend fun aggiungiZona(rilievoLocalId: Long, nome: String, tipoZona: String): Long =
        withContext(Dispatchers.IO) {
            // The new zone goes after the current highest order, e.g. existing orders 1..3 give 4.
            val ordine = dao.maxOrdineZona(rilievoLocalId) + 1
            val zona = LocalRilievoZona(
                uuid = UUID.randomUUID().toString(),
                rilievoLocalId = rilievoLocalId,
                ordine = ordine,
                nome = nome.trim().ifBlank { "Zona $ordine" },
                tipoZona = tipoZona
            )
            val id = dao.insertZona(zona)
            tocca(rilievoLocalId)
            id
        }

    /**
     * Duplica una zona: copia nome/tipo (con suffisso), uuidClient e tutte le sue righe.
     * Le foto non si copiano.
     * @param nuovoNome se null o vuoto, usa "<nome originale> (copia)".
     * @return il localId della nuova zona, o null se l'originale non esiste.
     */
    suspend fun duplicaZona(zonaLocalId: Long, nuovoNome: String?): Long? =
        withContext(Dispatchers.IO) {
            val originale = dao.getZona(zonaLocalId) ?: return@withContext null
            val ordine = dao.maxOrdineZona(originale.rilievoLocalId) + 1
            val copia = LocalRilievoZona(
                uuid = UUID.randomUUID().toString(),
                rilievoLocalId = originale.rilievoLocalId,
                ordine = ordine,
                nome = nuovoNome?.trim()?.takeIf { it.isNotBlank() }
                    ?: "${originale.nome} (copia)",
                tipoZona = originale.tipoZona,
                uuidClient = originale.uuidClient
            )
            // The zone is inserted first because the copied rows need its new localId.
            val nuovaId = dao.insertZona(copia)
            // localId is reset so the copies do not reuse the original rows' ids, and each copy
            // points to the new zone.
            val righeCopiate = dao.getRighe(zonaLocalId).map { it.copy(localId = 0, zonaLocalId = nuovaId) }
            dao.upsertRighe(righeCopiate)
            tocca(originale.rilievoLocalId)
            nuovaId
        }

}
