package com.example.data.repository

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.example.data.local.CommessaDao
import com.example.data.local.LocalCatalogoRilievo
import com.example.data.local.LocalCommessa
import com.example.data.local.LocalRilievo
import com.example.data.local.LocalRilievoDispositivoQuadro
import com.example.data.local.LocalRilievoFoto
import com.example.data.local.LocalRilievoRiga
import com.example.data.local.LocalRilievoZona
import com.example.data.local.RilievoDao
import com.example.data.model.AnalisiFotoRequest
import com.example.data.model.DispositivoQuadro
import com.example.data.model.RigaInvio
import com.example.data.model.RilievoInvioRequest
import com.example.data.model.TipologiaCatalogo
import com.example.data.model.VoceCatalogo
import com.example.data.model.ZonaInvio
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class RilievoRepository(
    private val context: Context,
    private val apiClient: ApiClient,
    val dao: RilievoDao,
    private val sessionManager: UserSessionManager,
    private val commessaDao: CommessaDao? = null
) {

    /**
     * Added last so adapters registered earlier take precedence over the reflection-based one.
     */
    private val moshi: Moshi = Moshi.Builder()
        .addLast(KotlinJsonAdapterFactory())
        .build()

    // ── Catalogo ───────────────────────────────────────────────────────────────

    private val tipologiaAdapter = moshi.adapter(TipologiaCatalogo::class.java)

    private val mappaAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
    )

    /**
     * Sincronizza il catalogo con il backend, passando la versione salvata.
     *
     * Se il backend risponde `aggiornato` e il catalogo locale non è vuoto,
     * non riscrive nulla. Altrimenti sostituisce il catalogo con le
     * tipologie ricevute.
     *
     * In caso di errore o di risposta non valida restituisce il catalogo in cache,
     * se presente.
     */
    suspend fun aggiornaCatalogo(): Result<List<LocalCatalogoRilievo>> = withContext(Dispatchers.IO) {
        // Read before the network call so the same snapshot can be returned on any failure path.
        val cache = dao.getCatalogo()
        // Every row is written with the same version, so the first one is representative; null
        // when nothing is cached.
        val versioneSalvata = cache.firstOrNull()?.versione
        try {
            val resp = apiClient.getApiService().getCatalogoRilievo(versioneSalvata)
            val body = resp.body()?.data
            if (resp.isSuccessful && body != null) {
                // Catalogo già aggiornato → niente da scrivere.
                if (body.aggiornato == true && cache.isNotEmpty()) {
                    return@withContext Result.success(cache)
                }

                val tipologie = body.tipologie ?: emptyList()
                // An empty list never wipes the cache; it falls through to the cached result or an
                // error.
                if (tipologie.isNotEmpty()) {
                    val nuovo = tipologie.map { t ->
                        LocalCatalogoRilievo(
                            tipologia = t.codice,
                            nome = t.nome ?: t.codice,
                            versione = body.versione ?: "",
                            json = tipologiaAdapter.toJson(t)
                        )
                    }
                    // Clearing first keeps tipologie the server no longer returns from staying
                    // cached.
                    dao.svuotaCatalogo()
                    dao.upsertCatalogo(nuovo)
                    return@withContext Result.success(nuovo)
                }
            }

            // Risposta non valida o vuota: tieni la cache se presente.
            if (cache.isNotEmpty()) return@withContext Result.success(cache)
            // Also reached on HTTP success with no usable data. The server's error message is
            // preferred over the status code.
            val msg = resp.body()?.error?.message
                ?: "Catalogo non disponibile (HTTP ${resp.code()})"
            Result.failure(Exception(msg))
        } catch (e: Exception) {
            // Errore: usa la cache se presente, altrimenti propaga l'errore.
            if (cache.isNotEmpty()) Result.success(cache) else Result.failure(e)
        }
    }

    /**
     * Prefetch all'avvio. Non esistono planimetrie scaricabili: scarica e salva il catalogo di
     * ogni tipologia, per lavorare offline. Non lancia mai.
     */
    suspend fun preloadPlanimetriesInBackground(context: Context) {
        runCatching { aggiornaCatalogo() }
    }

    /** Tipologie di rilievo disponibili localmente (catalogo in cache). */
    suspend fun tipologieDisponibili(): List<LocalCatalogoRilievo> = withContext(Dispatchers.IO) {
        dao.getCatalogo()
    }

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
                clienteNome = "",
            )
        val catalogo = dao.getCatalogoTipologia(tipologia)
        // With no saved catalogue for the tipologia, the version is recorded as an empty string.
        val versione = catalogo?.versione ?: ""
        val rilievo = LocalRilievo(
            uuidClient = UUID.randomUUID().toString(),
            tipologia = tipologia,
            versioneCatalogo = versione,
            commessaId = commessa.id,
            commessaCodice = commessa.codice,
            commessaNome = commessa.descrizione,
            clienteNome = commessa.clienteNome,
            preventivoId = preventivoId,
        )
        val id = dao.insertRilievo(rilievo)
        // The zone needs the row id returned by insertRilievo, so it must be inserted afterwards.
        dao.insertZona(
            LocalRilievoZona(
                uuidClient = UUID.randomUUID().toString(),
                rilievoLocalId = id,
                ordine = 0,
                nome = "Generale",
                tipoZona = "generale",
            ),
        )
        id
    }

    suspend fun aggiornaNote(localId: Long, note: String?) = withContext(Dispatchers.IO) {
        // An unknown localId is a silent no-op.
        val r = dao.getRilievo(localId) ?: return@withContext
        // Editing the notes clears inviato, so the rilievo counts as unsent again. It also
        // refreshes dataModifica.
        dao.updateRilievo(r.copy(note = note, updatedAt = System.currentTimeMillis(), isSynced = false))
    }

    // ---- Catalogo ----------------------------------------------------

    /** Voci del catalogo salvato indicizzate per codice (per le etichette). */
    suspend fun vociPerCodice(tipologia: String): Map<String, VoceCatalogo> {
        val cat = catalogo(tipologia)
        // Null sections or items are treated as empty. If two items share a codice, the later one
        // wins.
        return cat?.sezioni.orEmpty().flatMap { it.voci.orEmpty() }.associateBy { it.codice }
    }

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
    suspend fun aggiungiZona(rilievoLocalId: Long, nome: String, tipoZona: String?): Long =
        withContext(Dispatchers.IO) {
            // The new zone goes after the current highest order, e.g. existing orders 1..3 give 4.
            val ordine = dao.maxOrdineZona(rilievoLocalId) + 1
            val zona = LocalRilievoZona(
                uuidClient = UUID.randomUUID().toString(),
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
                uuidClient = UUID.randomUUID().toString(),
                rilievoLocalId = originale.rilievoLocalId,
                ordine = ordine,
                nome = nuovoNome?.trim()?.takeIf { it.isNotBlank() }
                    ?: "${originale.nome} (copia)",
                tipoZona = originale.tipoZona,
                duplicataDa = originale.uuidClient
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
        // Rows, photos (row and file) and applied devices are deleted before the zone, so nothing
        // is left pointing at a missing zone.
        dao.getRighe(zonaLocalId).forEach { dao.deleteRiga(it.localId) }
        dao.getFoto(zona.rilievoLocalId).filter { it.zonaUuid == zona.uuidClient }.forEach { cancellaFoto(it) }
        dao.deleteDispositiviDiZona(zonaLocalId)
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
                updatedAt = System.currentTimeMillis(),
                stato = nuovoStato,
                isSynced = false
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
        zonaUuid: String?,
        voceCodice: String?,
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
            uuidClient   = uuid,
            rilievoLocalId = rilievoLocalId,
            zonaUuid     = zonaUuid,
            voceCodice   = voceCodice,
            tipo         = tipo,
            quadroCodice = quadroNorm,
            pathLocale   = pathLocale,
            aiRichiesta  = chiediAi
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

    suspend fun fotoPerZona(zonaId: Long) = withContext(Dispatchers.IO) {
        val zona = dao.getZona(zonaId) ?: return@withContext emptyList<LocalRilievoFoto>()
        dao.getFoto(zona.rilievoLocalId).filter { it.zonaUuid == zona.uuidClient }
    }

    suspend fun cancellaFoto(f: LocalRilievoFoto) = withContext(Dispatchers.IO) {
        // A failed or missing file delete is swallowed, so the database row is still removed.
        runCatching { File(f.pathLocale).delete() }
        dao.deleteFoto(f.localId)
    }

    // ------- Quadro elettrico -------

    /** Assegna (o toglie, se null o vuoto) il tag quadro a una foto già salvata. */
    suspend fun impostaQuadroCodice(fotoLocalId: Long, codice: String?) = withContext(Dispatchers.IO) {
        val f = dao.getFotoById(fotoLocalId) ?: return@withContext null
        // A code like " q1 " is stored as "Q1", and a blank one becomes null. Returns null when
        // the photo does not exist.
        dao.updateFoto(f.copy(quadroCodice = codice?.trim()?.uppercase()?.ifBlank { null }))
    }

    /** Ultimo codice quadro usato nel rilievo. */
    suspend fun ultimoQuadroCodice(rilievoLocalId: Long): String? = withContext(Dispatchers.IO) {
        dao.getFoto(rilievoLocalId).lastOrNull { !it.quadroCodice.isNullOrBlank() }?.quadroCodice
    }

    // ------- Analisi AI -------

    suspend fun richiediAnalisi(fotoLocalId: Long) = withContext(Dispatchers.IO) {
        val f = dao.getFotoById(fotoLocalId) ?: return@withContext null
        // A result already marked "fatta" is kept; any other state is reset to "nessuna" while the
        // request flag is set.
        dao.updateFoto(f.copy(aiRichiesta = true, aiStato = if (f.aiStato == "fatta") "fatta" else "nessuna"))
    }

    /** Dispositivi (locali) riconosciuti da una foto, letti dal risultato salvato. */
    fun dispositiviDaFoto(f: LocalRilievoFoto): List<DispositivoQuadro> {
        val json = f.aiRisultatoJson ?: return emptyList()
        // Malformed JSON gives an empty list instead of throwing.
        return runCatching { mappaAdapter.fromJson(json) }
            .getOrNull()?.let { DispositivoQuadro.daRisultato(it) }.orEmpty()
    }

    /**
     * Null when there is no stored result or it cannot be parsed.
     */
    fun risultatoFoto(f: LocalRilievoFoto): Map<String, Any>? =
        f.aiRisultatoJson?.let { runCatching { mappaAdapter.fromJson(it) }.getOrNull() }

    /**
     * Aggiunge ai contatori della zona una unità per ogni dispositivo riconosciuto (voce del
     * catalogo della tipologia) e li registra, in modalità `quadro` se ce ne sono o la tipologia è
     * `quadro`, altrimenti `edificio`.
     */
    suspend fun applicaDispositivi(
        zonaLocalId: Long,
        tipologia: String,
        dispositivi: List<DispositivoQuadro>,
    ) = withContext(Dispatchers.IO) {
        val zona = dao.getZona(zonaLocalId) ?: return@withContext
        // A "quadro" type forces quadro mode even with no devices. All inserted devices share one
        // mode.
        val contieneDispositivi = dispositivi.isNotEmpty() || tipologia == "quadro"
        val modalita = if (contieneDispositivi) "quadro" else "edificio"
        dispositivi.forEach { dispositivo ->
            dao.incrementa(zonaLocalId, dispositivo.voceCodice(tipologia), 1.0)
            val data = dispositivo.toData()
            dao.insertDispositivoQuadro(
                LocalRilievoDispositivoQuadro(
                    zonaLocalId = zonaLocalId,
                    modalita = modalita,
                    categoria = dispositivo.categoria,
                    designazione = dispositivo.simbolo,
                    dataJson = mappaAdapter.toJson(data),
                    sincronizzato = true,
                ),
            )
        }
        tocca(zona.rilievoLocalId)
    }

    // ------- Completamento -------

    suspend fun completa(localId: Long) = withContext(Dispatchers.IO) {
        val r = dao.getRilievo(localId) ?: return@withContext null
        val now = System.currentTimeMillis()
        // Keeps the first completion time when an already completed survey is completed again.
        // Clearing sincronizzato marks it for upload.
        dao.updateRilievo(r.copy(stato = "completato", completatoAt = r.completatoAt ?: now, updatedAt = now, isSynced = false))
    }

    suspend fun riapri(localId: Long) = withContext(Dispatchers.IO) {
        val r = dao.getRilievo(localId) ?: return@withContext null
        // completatoAt is left as is, so a later completa keeps the earlier completion time.
        dao.updateRilievo(r.copy(stato = "in_corso", updatedAt = System.currentTimeMillis(), isSynced = false))
    }

    private fun iso(millis: Long?): String? =
        millis?.let { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(it)) }

    // ── Invio al backend ────────────────────────────────────────────

    /** Invia il rilievo (e le sue zone) al backend. Aggiorna stato + id remoto locali.
     *  Ritorna Result.success(idRemoto) oppure failure(con messaggio). */
    suspend fun inviaRilievo(localId: Long): Result<Int> = withContext(Dispatchers.IO) {
        val r = dao.getRilievo(localId) ?: return@withContext Result.failure(Exception("Rilievo non trovato"))
        // Demo mode fails before any network call or local write.
        if (sessionManager.isDemoMode()) return@withContext Result.failure(Exception("Non disponibile in modalita' demo"))
        val zone = dao.getZone(localId)
        val statoInvio = if (r.stato == "in_corso") "in_corso" else "inviato"

        val payload = RilievoInvioRequest(
            uuidClient = r.uuidClient,
            tipologia = r.tipologia,
            commessaId = r.commessaId,
            preventivoId = r.preventivoId,
            // se è ancora in_corso resta in_corso; altrimenti 'inviato'
            stato = statoInvio,
            note = r.note,
            iniziatoAt = iso(r.iniziatoAt),
            completatoAt = iso(r.completatoAt),
            zone = zone.map { z ->
                // scarta le righe senza quantità né valori o note compilati
                val righe = dao.getRighe(z.localId)
                    .filterNot { (it.qta ?: 0.0) == 0.0 && it.valoreTesto.isNullOrBlank() && it.valoreScelta.isNullOrBlank() && it.note.isNullOrBlank() }
                // A zone whose rows are all discarded is still sent, with an empty righe list.
                ZonaInvio(
                    uuidClient = z.uuidClient,
                    ordine = z.ordine,
                    nome = z.nome,
                    tipoZona = z.tipoZona,
                    note = z.note,
                    duplicataDa = z.duplicataDa,
                    righe = righe.map {
                        RigaInvio(
                            voceCodice = it.voceCodice,
                            qta = it.qta,
                            valoreTesto = it.valoreTesto,
                            valoreScelta = it.valoreScelta,
                            note = it.note
                        )
                    }
                )
            }
        )
        try {
            val resp = apiClient.getApiService().inviaRilievo(payload)
            val body = resp.body()
            // Success needs both a 2xx status and a non-null data field. A 2xx reply without data
            // takes the failure branch, and the rilievo is marked errore_sync.
            if (resp.isSuccessful && body?.data != null) {
                val remoteId = body.data!!.id
                // This is the only path that sets sincronizzato and clears erroreSync.
                dao.updateRilievo(
                    r.copy(
                        remoteId = remoteId,
                        stato = if (r.stato == "in_corso") "in_corso" else "inviato",
                        isSynced = true,
                        ultimoErrore = null
                    )
                )
                Result.success(remoteId)
            } else {
                // The message is taken from error.message first, then message, then a fallback
                // with the HTTP code.
                val msg = body?.error?.message ?: body?.message ?: "Invio non riuscito (HTTP ${resp.code()})"
                // tieni lo stato corrente se era in_corso, altrimenti segna errore_sync
                dao.updateRilievo(r.copy(stato = if (r.stato == "in_corso") "in_corso" else "errore_sync", ultimoErrore = msg))
                Result.failure(Exception(msg))
            }
        } catch (e: Exception) {
            // Network or parsing exceptions persist the error like a rejected reply. A rilievo
            // still in_corso is never moved to errore_sync. A null exception message is stored as
            // "rete non disponibile".
            dao.updateRilievo(r.copy(stato = if (r.stato == "in_corso") "in_corso" else "errore_sync", ultimoErrore = e.message ?: "rete non disponibile"))
            Result.failure(e)
        }
    }

  // ── FOTO ────────────────────────────────────────────────────────────────────

  /**
   * Carica una singola foto del rilievo sul server. Il `remoteId` del rilievo deve
   * essere già valorizzato.
   */
  suspend fun inviaFoto(fotoLocalId: Long): Result<Unit> = withContext(Dispatchers.IO) {
    val foto = dao.getFotoById(fotoLocalId) ?: return@withContext Result.failure(Exception("Foto non trovata"))
    val rilievo = dao.getRilievo(foto.rilievoLocalId) ?: return@withContext Result.failure(Exception("Rilievo non trovato"))
    val rilievoRemoteId = rilievo.remoteId
      ?: return@withContext Result.failure(Exception("Rilievo non ancora inviato"))

    // A photo already marked as sent with a remote id is skipped, so retrying a whole batch does
    // not upload it twice.
    if (foto.uploadStato == "inviata" && foto.remoteId != null) {
      return@withContext Result.success(Unit)
    }

    val file = File(foto.pathLocale)
    if (!file.exists()) {
      dao.updateFoto(foto.copy(uploadStato = "errore", ultimoErrore = "file mancante"))
      return@withContext Result.failure(Exception("File mancante"))
    }

    return@withContext try {
      val part = MultipartBody.Part.createFormData(
        "foto",
        file.name,
        file.asRequestBody("image/jpeg".toMediaTypeOrNull()),
      )

      val response = apiClient.getApiService().uploadRilievoFoto(
        rilievoRemoteId,
        foto.uuidClient.testo(),
        foto.tipo.testo(),
        foto.zonaUuid?.testo(),
        foto.voceCodice?.testo(),
        foto.quadroCodice?.testo(),
        part,
      )
      val envelope = response.body()
      val data = envelope?.data
      // Success needs both a 2xx status and a non-null data payload; a 2xx with no data is stored
      // as an error. The NAS flag is set when the server reports nasOk true or returns any
      // nasPath.
      if (response.isSuccessful && data != null) {
        dao.updateFoto(
          foto.copy(
            uploadStato = "inviata",
            remoteId    = data.id,
            nasOk       = data.nasOk == true || data.nasPath != null,
            ultimoErrore = null,
          ),
        )
        Result.success(Unit)
      } else {
        // The server's own error message is preferred, otherwise the HTTP code.
        val msg = envelope?.error?.message ?: "Upload non riuscito (HTTP ${response.code()})"
        dao.updateFoto(foto.copy(uploadStato = "errore", ultimoErrore = msg))
        Result.failure(Exception(msg))
      }
    } catch (e: Exception) {
      // Any exception, network or I/O, leaves the photo in "errore" with its message, which may be
      // null.
      dao.updateFoto(foto.copy(uploadStato = "errore", ultimoErrore = e.message))
      Result.failure(e)
    }
  }

    // ─── Analisi di una foto ───
    suspend fun analizzaFoto(fotoLocalId: Long, forza: Boolean = false): Result<Map<String, Any>> =
        withContext(Dispatchers.IO) {

        val f = dao.getFotoById(fotoLocalId)
            ?: return@withContext Result.failure(Exception("Foto non trovata"))
        val r = dao.getRilievo(f.rilievoLocalId)
            ?: return@withContext Result.failure(Exception("Rilievo non trovato"))
        // Both remote ids are needed, so the survey must be sent and the photo uploaded first.
        val rilievoRemoto = r.remoteId
            ?: return@withContext Result.failure(Exception("Rilievo non ancora inviato"))
        val fotoRemota = f.remoteId
            ?: return@withContext Result.failure(Exception("Foto non ancora caricata"))

        // Segna la foto come in coda per l'analisi
        dao.updateFoto(f.copy(aiRichiesta = true, aiStato = "in_coda"))

        // Every outcome below overwrites analisiStato, so once the call returns or throws the
        // photo no longer stays "in_coda".
        try {
            // Any other type, null included, is sent as "quadro".
            val tipo = if (f.tipo == "panoramica") "panoramica" else "quadro"
            val resp = apiClient.apiService.analizzaRilievoFoto(
                rilievoId = rilievoRemoto,
                fotoId = fotoRemota,
                request = AnalisiFotoRequest(tipo = tipo, forza = forza)
            )
            val risposta = resp.body()
            val risultato = risposta?.data?.risultato
            // A 2xx response without a result counts as a failure too, since there is nothing to
            // store.
            if (resp.isSuccessful && risultato != null) {
                dao.updateFoto(
                    f.copy(
                        aiRichiesta = true,
                        aiStato = "fatta",
                        aiRisultatoJson = mappaAdapter.toJson(risultato),
                        ultimoErrore = null,
                    )
                )
                Result.success(risultato)
            } else {
                // The server's own message wins; otherwise the HTTP code is reported, e.g. "(HTTP
                // 500)".
                val err = risposta?.error?.message ?: "Analisi non riuscita (HTTP ${resp.code()})"
                // This copy is built from the photo as first read, so analisiJson keeps any
                // earlier result and only the state and message change.
                dao.updateFoto(
                    f.copy(
                        aiStato = "errore",
                        ultimoErrore = err,
                    )
                )
                Result.failure(Exception(err))
            }
        } catch (e: Exception) {
            dao.updateFoto(
                f.copy(
                    aiStato = "errore",
                    ultimoErrore = e.message,
                )
            )
            Result.failure(e)
        }
    }

    // ── SINCRONIZZAZIONE GENERALE ────────────────────────────────────────────

    /** Invia tutti i rilievi e le foto in attesa. Ritorna il numero di azioni riuscite. */
    suspend fun sincronizzaTutto(): Int = withContext(Dispatchers.IO) {
        // Demo mode and a missing or blank token both return 0 before any DAO read, so nothing is
        // sent.
        if (sessionManager.isDemoMode()) return@withContext 0
        val token = sessionManager.getAccessToken()
        if (token.isNullOrBlank()) return@withContext 0

        var ok = 0
        dao.getRilieviDaInviare().forEach { r ->
            if (inviaRilievo(r.localId).isSuccess) ok++
        }
        dao.getFotoDaLavorare().forEach { f ->
            val ora = dao.getFotoById(f.localId) ?: return@forEach
            if (ora.uploadStato != "inviata") {
                // If the upload fails, this photo's analysis is skipped.
                if (inviaFoto(ora.localId).isSuccess) ok++
                else return@forEach
            }
            // Foto con AI richiesta: analizza
            val conferma = dao.getFotoById(f.localId) ?: return@forEach
            if (conferma.aiRichiesta && conferma.aiStato in listOf("nessuna", "errore")
                && conferma.uploadStato == "inviata") {
                if (analizzaFoto(conferma.localId).isSuccess) ok++
            }
        }
        // The count adds rilievi, photo uploads and analyses, so one photo can count twice.
        ok
    }

    private fun String.testo(): RequestBody = toRequestBody("text/plain; charset=utf-8".toMediaTypeOrNull())

    // ── HELPER: FOTO DA URI ──────────────────────────────────────────────────

    /** Ridimensiona e comprime la foto della galleria (lato max 1920). */
    private fun comprimiDaUri(uri: Uri, out: File): File? {
        return try {
            val resolver = context.contentResolver
            // Legge le dimensioni senza decodificare il bitmap
            val opzioni = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // With inJustDecodeBounds, no bitmap is returned; only outWidth and outHeight are
            // filled.
            resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opzioni) }
            val maggiore = max(opzioni.outWidth, opzioni.outHeight)
            // Fattore di campionamento (potenza di 2) per limitare la memoria
            var campione = 1
            // Doubles until the decoded long side is at most 3840, e.g. 8000 px gives 4 (2000 px).
            while (maggiore / campione > 3840) campione *= 2

            val bitmap = resolver.openInputStream(uri)?.use { input ->
                BitmapFactory.decodeStream(input, null, BitmapFactory.Options().apply {
                    inSampleSize = campione
                })
            } ?: return null

            // Riduce al lato max 1920px mantenendo le proporzioni
            val lato = max(bitmap.width, bitmap.height)
            val scalato = if (lato > 1920) {
                val s = 1920f / lato
                // For 4000x3000, s = 0.48, which gives 1920x1440.
                val w = (bitmap.width * s).toInt().coerceAtLeast(1)
                val h = (bitmap.height * s).toInt().coerceAtLeast(1)
                Bitmap.createScaledBitmap(bitmap, w, h, true).also {
                    // createScaledBitmap may return the same instance, so only a new bitmap frees
                    // the old one.
                    if (it != bitmap) bitmap.recycle()
                }
            } else bitmap

            // Rispetta l'orientamento EXIF (es. foto scattata in verticale)
            val rotazione = resolver.openInputStream(uri)?.use { input ->
                when (ExifInterface(input).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                    else -> 0f
                }
            } ?: 0f

            val finale = if (rotazione != 0f) {
                val matrice = Matrix().apply { postRotate(rotazione) }
                Bitmap.createBitmap(scalato, 0, 0, scalato.width, scalato.height, matrice, true)
                    .also { if (it != scalato) scalato.recycle() }
            } else scalato

            out.outputStream().use { fos ->
                finale.compress(Bitmap.CompressFormat.JPEG, 82, fos)
            }
            finale.recycle()
            out
        } catch (e: Exception) {
            e.printStackTrace(); null
        }
    }

    companion object {
        private const val LATO_MASSIMO = 1920
        private const val QUALITA = 82

        private val TIPI_ZONA_CIVILE = listOf(
            "Ingresso", "Soggiorno", "Cucina", "Bagno", "Camera",
            "Cameretta", "Studio", "Corridoio", "Ripostiglio", "Lavanderia", "Garage/Box", "Cantina", "Taverna",
            "Terrazzo/Balcone", "Giardino", "Scale", "Locale tecnico"
        )
        private val TIPI_ZONA_INDUSTRIALE = listOf(
            "Reparto produzione", "Magazzino", "Uffici",
            "Spogliatoi/Servizi", "Locale tecnico", "Cabina", "Piazzale esterno", "Tettoia", "Mensa", "Laboratorio"
        )
        private val TIPI_ZONA_FV = listOf(
            "Falda Sud", "Falda Est", "Falda Ovest", "Falda Nord",
            "Copertura piana", "Sottocampo a terra", "Locale inverter", "Cabina/POD", "Pensilina"
        )

        /** Tipi di zona validi per una tipologia. */
        fun tipiZona(tipologia: String) = when (tipologia) {
            "EL_IND" -> TIPI_ZONA_INDUSTRIALE
            "FV_CIV", "FV_IND" -> TIPI_ZONA_FV
            else -> TIPI_ZONA_CIVILE
        }
    }
}

/** Metadati della foto al momento dello scatto. */
data class ExifMeta(
    val latitudine: Double?,
    val longitudine: Double?,
    val altitudine: Double?,
    val precisioneMetri: Double?,
    val fonteGps: String,
    val acquisitaAt: String,
    val provider: String,
)
