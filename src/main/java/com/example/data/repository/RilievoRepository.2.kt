package com.example.data.repository

import com.example.data.local.CommessaDao
import com.example.data.local.LocalCommessa
import com.example.data.local.LocalRilievo
import com.example.data.local.LocalRilievoZona
import com.example.data.local.RilievoDao
import com.example.data.model.TipologiaCatalogo
import com.example.data.model.VoceCatalogo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class RilievoRepository(
    private val dao: RilievoDao,
    private val commessaDao: CommessaDao? = null,
) {
    /**
     * Added last so any other registered adapters take precedence over reflection.
     */
    private val moshi = Moshi.Builder()
        .addLast(KotlinJsonAdapterFactory())
        .build()
    private val tipologiaAdapter: JsonAdapter<TipologiaCatalogo> = moshi.adapter(TipologiaCatalogo::class.java)

    /** Catalogo salvato per una tipologia, se presente. */
    suspend fun catalogo(tipologia: String): TipologiaCatalogo? = withContext(Dispatchers.IO) {
        val riga = dao.getCatalogoTipologia(tipologia) ?: return@withContext null
        // Malformed or incompatible JSON gives null, the same result as having no saved catalogue.
        runCatching { tipologiaAdapter.fromJson(riga.json) }.getOrNull()
    }

    // ---- Rilievi ------------------------------------------------------

    fun osservaRilievi(): Flow<List<LocalRilievo>> = dao.osservaRilievi()
    fun osservaRilievo(localId: Long): Flow<LocalRilievo?> = dao.osservaRilievo(localId)

    fun osservaDaInviare(): Flow<Int> = dao.osservaDaInviare()
    fun osservaFotoDaInviare(): Flow<Int> = dao.osservaFotoDaInviare()

    suspend fun getRilievo(localId: Long): LocalRilievo? = withContext(Dispatchers.IO) {
        dao.getRilievo(localId)
    }

    /**
     * Crea un rilievo collegato a una commessa per la tipologia scelta, con una
     * zona predefinita “Generale”.
     */
    suspend fun creaRilievo(
        commessaId: Int,
        commessaNome: String,
        tipologia: String,
        preventivoId: Int? = null,
    ): Long = withContext(Dispatchers.IO) {
        // Without a CommessaDao, or when the id is not stored, the commessa is built from the
        // given name, with empty codice and clienteCodice.
        val commessa = commessaDao?.getCommessaById(commessaId)
            ?: LocalCommessa(
                id = commessaId, codice = "", descrizione = commessaNome,
                clienteCodice = "",
            )
        val catalogo = dao.getCatalogoTipologia(tipologia)
        // With no saved catalogue for the tipologia, the version is recorded as an empty string.
        val versione = catalogo?.versione ?: ""
        val rilievo = LocalRilievo(
            idRilievo = UUID.randomUUID().toString(),
            tipologia = tipologia,
            versioneCatalogo = versione,
            commessaId = commessa.id,
            commessaCodice = commessa.codice,
            commessaDescrizione = commessa.descrizione,
            clienteNome = commessa.clienteNome,
            preventivoId = preventivoId,
        )
        val id = dao.insertRilievo(rilievo)
        // The zone needs the row id returned by insertRilievo, so it must be inserted afterwards.
        dao.insertZona(
            LocalRilievoZona(
                idZona = UUID.randomUUID().toString(),
                rilievoLocalId = id,
                ordine = 0,
                nome = "Generale",
                tipo = "generale",
            ),
        )
        id
    }

    suspend fun aggiornaNote(localId: Long, note: String) = withContext(Dispatchers.IO) {
        // An unknown localId is a silent no-op.
        val r = dao.getRilievo(localId) ?: return@withContext
        // Editing the notes clears inviato, so the rilievo counts as unsent again. It also
        // refreshes dataModifica.
        dao.updateRilievo(r.copy(noteGenerali = note, dataModifica = System.currentTimeMillis(), inviato = false))
    }

    // ---- Catalogo ----------------------------------------------------

    /** Voci del catalogo salvato indicizzate per codice (per le etichette). */
    suspend fun vociPerCodice(tipologia: String): Map<String, VoceCatalogo> {
        val cat = catalogo(tipologia)
        // Null sections or items are treated as empty. If two items share a codice, the later one
        // wins.
        return cat?.sezioni.orEmpty().flatMap { it.voci.orEmpty() }.associateBy { it.codice }
    }

}
