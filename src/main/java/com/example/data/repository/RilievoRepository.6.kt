/*
 * Wraps RilievoDao for survey photos: it passes through DAO queries for surveys with photos and
 * for one zone's photos, and stores a photo's file path with EXIF location and time fields as a
 * local row. Inserts run on the IO dispatcher.
 */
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
    /**
     * Read once when the repository is built, so every reader shares the object the DAO returned.
     */
    val rilieviConFoto = dao.rilieviConFoto()
    /**
     * The parameterized type keeps the String key and Any value arguments, which a raw Map class
     * would lose to erasure.
     */
    private val mappaAdapter: JsonAdapter<Map<String, Any>> = moshi.adapter<Map<String, Any>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

    /**
     * Unlike rilieviConFoto, this calls the DAO again on every use, once per zone id.
     */
    fun fotoPerZonaFlow(zonaId: Long) = dao.getFotoFlow(zonaId)

    /** Registra in locale la foto con i metadati EXIF. */
    suspend fun salvaFotoConMetadati(rilievoLocalId: Long, zonaLocalId: Long, file: File, exif: ExifMeta): Long =
        withContext(Dispatchers.IO) {
            // Stores the absolute path so the row does not depend on the working directory, and
            // returns the Long that insertFoto gives back.
            dao.insertFoto(LocalRilievoFoto(
                rilievoLocalId = rilievoLocalId, zonaLocalId = zonaLocalId, percorsoFile = file.absolutePath,
                latitudine = exif.latitudine, longitudine = exif.longitudine, altitudine = exif.altitudine,
                precisioneMetri = exif.precisioneMetri, fonteGps = exif.fonteGps, acquisitaAt = exif.acquisitaAt,
                provider = exif.provider,
            ))
        }
}
