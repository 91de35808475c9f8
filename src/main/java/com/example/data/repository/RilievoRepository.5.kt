package com.example.data.repository

import android.content.Context
import android.net.Uri
import com.example.data.local.LocalRilievoFoto
import com.example.data.local.LocalRilievoRiga
import com.example.data.local.RilievoDao
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RilievoRepository(
    private val context: Context,
    private val dao: RilievoDao
) {

    // ─────────────────────────────────────────────
    //  RIGHE — upsert valore
    // ─────────────────────────────────────────────

    /**
     * Inserisce o aggiorna il valore compilato per una voce.
     * I valori null lasciano invariato il valore già salvato.
     */
    suspend fun impostaValore(
        zonaLocalId: Long,
        voceCodice: String,
        testo: String?   = null,
        scelta: String?  = null,
        note: String?    = null
    ) = withContext(Dispatchers.IO) {
        val riga = dao.getRiga(zonaLocalId, voceCodice)
            ?: LocalRilievoRiga(zonaLocalId = zonaLocalId, voceCodice = voceCodice)

        // Null keeps the stored value, so this call can never clear a field back to null. An empty
        // string does overwrite it.
        val aggiornata = riga.copy(
            valoreTesto  = testo  ?: riga.valoreTesto,
            valoreScelta = scelta ?: riga.valoreScelta,
            note         = note   ?: riga.note
        )
        dao.upsertRiga(aggiornata)

        // Aggiorna timestamp del rilievo padre
        val zona = dao.getZona(zonaLocalId) ?: return@withContext null
        // The row is already saved at this point. If the zone is missing, only the parent touch is
        // skipped and the call returns null.
        tocca(zona.rilievoLocalId)
    }

    /**
     * Any local change marks the parent unsynced and moves "inviato" back to "completato". Other
     * states stay as they are. A missing rilievo makes this a no-op.
     */
    private suspend fun tocca(rilievoLocalId: Long) {
        val r = dao.getRilievo(rilievoLocalId) ?: return
        // Se il rilievo era "inviato", torna "completato" alla prima modifica locale
        val nuovoStato = if (r.stato == "inviato") "completato" else r.stato
        dao.updateRilievo(
            r.copy(
                ultimoAggiornamento = System.currentTimeMillis(),
                stato = nuovoStato,
                sincronizzato = false
            )
        )
    }

    // ─────────────────────────────────────────────
    //  FOTO
    // ─────────────────────────────────────────────

    fun osservaFoto(rilievoLocalId: Long) = dao.osservaFoto(rilievoLocalId)

    fun osservaFotoById(localId: Long) = dao.osservaFotoById(localId)

    /**
     * Aggiunge una foto al rilievo.
     *
     * Se quadroCodice è valorizzato viene normalizzato (trim + maiuscolo);
     * un valore vuoto viene salvato come null.
     * Restituisce il localId della foto, o null se la compressione fallisce.
     */
    suspend fun aggiungiFoto(
        rilievoLocalId: Long,
        uri: String,
        tipo: String,
        zonaUuid: String,
        voceCodice: String,
        chiediAi: Boolean,
        quadroCodice: String? = null
    ): Long? = withContext(Dispatchers.IO) {
        // The same uuid names the file and identifies the record, linking the two.
        val uuid = UUID.randomUUID().toString()
        val dir = File(context.filesDir, "rilievi/$rilievoLocalId").also { it.mkdirs() }

        // Comprimi la foto nella stessa cartella interna.
        val compressedFile = comprimiDaUri(
            uri  = Uri.parse(uri),
            out  = File(dir, "${tipo}_${uuid}.jpg")
        ) ?: return@withContext null

        val pathLocale = compressedFile.absolutePath

        // "  q1 " becomes "Q1", and a blank value becomes null.
        val quadroNorm = quadroCodice?.trim()?.uppercase()?.takeIf { it.isNotBlank() }

        val foto = LocalRilievoFoto(
            uuid         = uuid,
            rilievoLocalId = rilievoLocalId,
            zonaUuid     = zonaUuid,
            voceCodice   = voceCodice,
            tipoFoto     = tipo,
            quadroCodice = quadroNorm,
            pathLocale   = pathLocale,
            chiediAi     = chiediAi
        )
        // If compression fails, nothing is inserted and the parent is not touched.
        val localId = dao.insertFoto(foto)
        // Marca il rilievo padre come modificato
        tocca(rilievoLocalId)
        localId
    }

    suspend fun eliminaFoto(localId: Long) = withContext(Dispatchers.IO) {
        val foto = dao.getFotoById(localId) ?: return@withContext null
        // Cancella il file locale
        runCatching { File(foto.pathLocale).delete() }
        // The row is deleted even if the file deletion fails.
        dao.deleteFoto(localId)
    }

}
