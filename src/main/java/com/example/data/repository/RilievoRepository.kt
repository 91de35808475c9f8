package com.example.data.repository

import android.content.Context
import com.example.data.local.CommessaDao
import com.example.data.local.LocalCatalogoRilievo
import com.example.data.local.RilievoDao
import com.example.data.model.TipologiaCatalogo
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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
                            schemaJson = tipologiaAdapter.toJson(t)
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

    /** Tipologie di rilievo disponibili localmente (catalogo in cache). */
    suspend fun tipologieDisponibili(): List<LocalCatalogoRilievo> = withContext(Dispatchers.IO) {
        dao.getCatalogo()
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
    }

}
