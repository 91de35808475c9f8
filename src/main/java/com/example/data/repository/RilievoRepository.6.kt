package com.example.data.repository

import com.example.data.local.LocalRilievoDispositivoQuadro
import com.example.data.local.LocalRilievoFoto
import com.example.data.local.RilievoDao
import com.example.data.model.DispositivoQuadro
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RilievoRepository(
    private val dao: RilievoDao,
    moshi: Moshi,
) {
    val rilieviConFoto = dao.rilieviConFoto()
    private val mappaAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter<Map<String, Any>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

    suspend fun fotoPerZona(zonaId: Long) = dao.getFoto(zonaId)
    fun fotoPerZonaFlow(zonaId: Long) = dao.getFotoFlow(zonaId)

    /** Registra in locale la foto con i metadati EXIF. */
    suspend fun salvaFotoConMetadati(rilievoLocalId: Long, zonaLocalId: Long, file: File, exif: ExifMeta): Long =
        withContext(Dispatchers.IO) {
            // The absolute path is stored because cancellaFoto deletes the file through it.
            dao.insertFoto(LocalRilievoFoto(
                rilievoLocalId = rilievoLocalId, zonaLocalId = zonaLocalId, percorsoFile = file.absolutePath,
                latitudine = exif.latitudine, longitudine = exif.longitudine, altitudine = exif.altitudine,
                precisioneMetri = exif.precisioneMetri, fonteGps = exif.fonteGps, acquisitaAt = exif.acquisitaAt,
                provider = exif.provider,
            ))
        }

    suspend fun cancellaFoto(f: LocalRilievoFoto) = withContext(Dispatchers.IO) {
        // A failed or missing file delete is swallowed, so the database row is still removed.
        runCatching { f.percorsoFile?.let(::File)?.delete() }
        dao.deleteFoto(f)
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
        dao.updateFoto(f.copy(analisiRichiesta = true, aiStato = if (f.aiStato == "fatta") "fatta" else "nessuna"))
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
     * Imposta la tipologia di una zona e inserisce i dispositivi riconosciuti, in modalità
     * `quadro` se ce ne sono o la tipologia è `quadro`, altrimenti `edificio`.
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
        // The zone type is updated even when the device list is empty.
        dao.updateZona(zona.copy(tipologia = tipologia))
        dispositivi.forEach { dispositivo ->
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
        Unit
    }

    // ------- Completamento -------

    suspend fun completa(localId: Long) = withContext(Dispatchers.IO) {
        val r = dao.getRilievo(localId) ?: return@withContext null
        val now = System.currentTimeMillis()
        // Keeps the first completion time when an already completed survey is completed again.
        // Clearing sincronizzato marks it for upload.
        dao.updateRilievo(r.copy(stato = "completato", completatoAt = r.completatoAt ?: now, modificatoAt = now, sincronizzato = false))
    }

    suspend fun riapri(localId: Long) = withContext(Dispatchers.IO) {
        val r = dao.getRilievo(localId) ?: return@withContext null
        // completatoAt is left as is, so a later completa keeps the earlier completion time.
        dao.updateRilievo(r.copy(stato = "in_corso", modificatoAt = System.currentTimeMillis(), sincronizzato = false))
    }

    private fun iso(millis: Long?): String? =
        millis?.let { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(it)) }

    companion object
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
