/*
 * Supplies commesse, their detail, reports, materials, dossier and document uploads, plus clients,
 * articles and categories, by combining remote API calls with a Room cache. Every public suspend
 * function runs on Dispatchers.IO and returns a Result, so most errors reach callers as
 * Result.failure instead of exceptions. Most methods check the session's demo mode first and
 * answer with built-in sample data, an empty list or a failure without any network call. Within
 * this class only refreshCommesse rewrites the cached list that allCommesseFlow observes, and
 * fetchClienti can call it as a fallback, so listing clients may also replace that cache.
 */
package com.example.data.repository

import com.example.data.local.CommessaDao
import com.example.data.local.LocalCommessa
import com.example.data.model.ArticoloMaterialeInfo
import com.example.data.model.ClienteCommesseResponse
import com.example.data.model.ClienteCostiResponse
import com.example.data.model.ClienteInfo
import com.example.data.model.CommessaCosti
import com.example.data.model.CommessaDettaglio
import com.example.data.model.CommessaItem
import com.example.data.model.CommessaMaterialeItem
import com.example.data.model.CommessaRapportinoItem
import com.example.data.model.DossierCommessa
import com.example.data.model.EsitoCaricamentoDocumento
import com.example.data.model.IndicatoreCommessa
import com.example.data.model.MaterialeProdotto
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.Locale

/**
 * The session manager is read on every call, so a change of demo mode or user profile applies to
 * the next request. A fresh service is taken from apiClient inside each method.
 */
class CommesseRepository(
    private val apiClient: ApiClient,
    private val commessaDao: CommessaDao,
    private val sessionManager: UserSessionManager
) {
    // Stream of local commesse (enriched with Favorites)
    val allCommesseFlow: Flow<List<CommessaItem>> = commessaDao.getAllCommesse().map { locals ->
        locals.map { local ->
            CommessaItem(
                id = local.id,
                codice = local.codice,
                descrizione = local.descrizione,
                clienteNome = local.clienteNome,
                stato = local.stato,
                indirizzo = local.indirizzo,
                createdAt = local.createdAt.ifBlank { null },
                clientId = local.clientId,
                isFavorite = local.isFavorite,
                clientIsFavorite = local.clientIsFavorite
            )
        }
    }

    // Favorites mutation (local Room)
    suspend fun setCommessaFavorite(id: Int, fav: Boolean) = withContext(Dispatchers.IO) {
        // Only the local row changes and nothing is sent to the server. The flag still survives a
        // later refresh, because refreshCommesse reads the cached favorites before it clears the
        // table.
        commessaDao.setCommessaFavorite(id, fav)
    }

    // Sync with remote: client profiles query the client commesse first, other users the general list
    suspend fun refreshCommesse(search: String? = null): Result<List<CommessaItem>> = withContext(Dispatchers.IO) {
        // DAO and network exceptions are both turned into Result.failure by the catch below.
        try {
            // In demo mode the four sample rows are inserted without clearing the cache first, and
            // the same list is returned. A null stato is stored as "attiva".
            if (sessionManager.isDemoMode()) {
                val demoItems = getDemoCommesse()
                val entities = demoItems.map { commessa ->
                    LocalCommessa(
                        id = commessa.id,
                        codice = commessa.codice.orEmpty(),
                        descrizione = commessa.descrizione.orEmpty(),
                        clienteNome = commessa.clienteNome.orEmpty(),
                        stato = commessa.stato ?: "attiva",
                        indirizzo = commessa.effectiveIndirizzo,
                        createdAt = commessa.effectiveCreatedAt.orEmpty(),
                        isFavorite = commessa.isFavorite
                    )
                }
                commessaDao.insertCommesse(entities)
                return@withContext Result.success(demoItems)
            }

            // A user counts as a client when the effective user type is "client" or "cliente", or
            // the role is "cliente". The comparison ignores case, so "Cliente" lowercases to
            // "cliente" and matches. A null profile makes every test false.
            val user = sessionManager.getUserProfile()
            val isClientPortal = user?.effectiveUserType?.lowercase(Locale.ROOT) == "client" ||
                user?.effectiveUserType?.lowercase(Locale.ROOT) == "cliente" ||
                user?.role?.lowercase(Locale.ROOT) == "cliente"

            val service = apiClient.getApiService()
            // search is passed only to the general list. A client profile's first request
            // therefore ignores it, and only its fallback call uses it.
            val primaryResponse = if (isClientPortal) {
                service.getClientiCommesse()
            } else {
                service.getCommesse(search = search)
            }

            // This records whether either call returned a 2xx status, which is separate from
            // whether any rows came back.
            var anySuccessful = primaryResponse.isSuccessful
            // A successful response with a null body or null data becomes an empty list, which
            // triggers the fallback call below.
            var remoteCommesse: List<CommessaItem> = if (primaryResponse.isSuccessful) {
                primaryResponse.body()?.data.orEmpty()
            } else {
                emptyList()
            }

            // If the first endpoint fails or returns no rows, the other one is tried: the general
            // list for client profiles, and the client list for everyone else. Both answering
            // empty ends up in the empty branch below; both failing returns Result.failure.
            if (remoteCommesse.isEmpty()) {
                // The fallback uses the opposite endpoint from the first call, so each request
                // order tries both sources at most once.
                val fallbackResponse = if (isClientPortal) {
                    service.getCommesse(search = search)
                } else {
                    service.getClientiCommesse()
                }
                if (fallbackResponse.isSuccessful) {
                    anySuccessful = true
                    remoteCommesse = fallbackResponse.body()?.data.orEmpty()
                }
            }

            // Two failed responses yield Result.failure and leave the cache untouched. An empty
            // successful response is not reported as an error. The cache is cleared and
            // Result.success with an empty list is returned.
            if (!anySuccessful) {
                // This is reached only when both the first call and the fallback returned non-2xx
                // statuses.
                return@withContext Result.failure(Exception("Commesse non disponibili sul server"))
            }
            if (remoteCommesse.isNotEmpty()) {
                // Keep local favorites state
                val currentLocal = commessaDao.getAllCommesseOnce()
                // The favorite flags are captured before the table is cleared. A local value wins
                // over the server's: a cached id 7 marked favorite stays favorite even if the
                // server sends false. Ids that are not in the cache take the server's value.
                val favMap = currentLocal.associate { it.id to it.isFavorite }

                // Clear old cache and insert new
                commessaDao.deleteAllCommesse()

                // Null creation dates are stored as an empty string, and allCommesseFlow turns a
                // blank value back into null. Client id and client favorite flags are copied only
                // on this path; the demo rows leave them at their defaults.
                val entities = remoteCommesse.map { comm ->
                    LocalCommessa(
                        id = comm.id,
                        codice = comm.effectiveCodice,
                        descrizione = comm.effectiveDescrizione,
                        clienteNome = comm.effectiveClienteNome,
                        stato = comm.effectiveStato,
                        indirizzo = comm.effectiveIndirizzo,
                        createdAt = comm.effectiveCreatedAt.orEmpty(),
                        isFavorite = favMap[comm.id] ?: comm.isFavorite,
                        clientId = comm.effectiveClientId,
                        clientIsFavorite = comm.clientIsFavorite
                    )
                }
                // The new rows are inserted right after deleteAllCommesse, so ids dropped by the
                // server disappear from the observed flow.
                commessaDao.insertCommesse(entities)
            } else {
                // No remote data but demo mode: make sure demo data is available
                if (sessionManager.isDemoMode()) {
                    val demoItems = getDemoCommesse()
                    val entities = demoItems.map { commessa ->
                        LocalCommessa(
                            id = commessa.id,
                            codice = commessa.effectiveCodice,
                            descrizione = commessa.effectiveDescrizione,
                            clienteNome = commessa.effectiveClienteNome,
                            stato = commessa.effectiveStato,
                            indirizzo = commessa.effectiveIndirizzo,
                            createdAt = commessa.effectiveCreatedAt.orEmpty(),
                            isFavorite = commessa.isFavorite
                        )
                    }
                    commessaDao.insertCommesse(entities)
                    return@withContext Result.success(demoItems)
                }

                // Nessuna commessa remota: pulisce la cache locale
                commessaDao.deleteAllCommesse()
            }

            // The server list is returned as received, not the mapped entities. Callers therefore
            // see the server's isFavorite values rather than the merged local ones.
            Result.success(remoteCommesse)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The list is rebuilt on every call. Its ids 101 to 104 are the only ones buildDemoDettaglio
     * can find.
     */
    private fun getDemoCommesse(): List<CommessaItem> = listOf(
        CommessaItem(
            id = 101,
            codice = "COM-2026-081",
            descrizione = "Impianto Fotovoltaico Industriale 100kWp",
            clienteNome = "Metalmeccanica Brescia S.r.l.",
            stato = "attiva",
            indirizzo = "Via dell'Industria 12, Brescia"
        ),
        CommessaItem(
            id = 102,
            codice = "COM-2026-082",
            descrizione = "Automazione Quadro Elettrico e PLC",
            clienteNome = "AgriFood Logistic Spa",
            stato = "attiva",
            indirizzo = "Via della Meccanica 45, Mantova"
        ),
        CommessaItem(
            id = 103,
            codice = "COM-2026-085",
            descrizione = "Manutenzione Preventiva Cabina MT/BT",
            clienteNome = "Ospedale Civile - Padiglione Solare",
            stato = "attiva",
            indirizzo = "Viale San Pio X 8, Verona"
        ),
        CommessaItem(
            id = 104,
            codice = "COM-2026-090",
            descrizione = "Revamping Inverter e Monitoring Solar",
            clienteNome = "Energy Park Solare S.r.l.",
            stato = "attiva",
            indirizzo = "Strada Provinciale 14, Cremona"
        )
    )

    /**
     * The endpoint is chosen by the same client test as refreshCommesse. A result counts only when
     * the body's success flag is true and data is non-null.
     */
    suspend fun getCommessaDettaglio(id: Int): Result<CommessaDettaglio> = withContext(Dispatchers.IO) {
        try {
            if (sessionManager.isDemoMode()) {
                return@withContext Result.success(buildDemoDettaglio(id))
            }
            val user = sessionManager.getUserProfile()
            val isCliente = user?.effectiveUserType?.lowercase(Locale.ROOT) == "client" ||
                user?.effectiveUserType?.lowercase(Locale.ROOT) == "cliente" ||
                user?.role?.lowercase(Locale.ROOT) == "cliente"
            val service = apiClient.getApiService()
            val response = if (isCliente) service.getClienteCommessaDettaglio(id)
                           else service.getCommessaDettaglio(id)
            if (response.isSuccessful) {
                val body = response.body()
                // A 2xx response whose body has success false or null data still ends in the
                // failure below.
                if (body?.success == true && body.data != null) {
                    return@withContext Result.success(body.data)
                }
            }
            if (sessionManager.isDemoMode()) {
                return@withContext Result.success(buildDemoDettaglio(id))
            }
            Result.failure(Exception("Dettaglio costi commessa #$id non disponibile sul server"))
        } catch (e: Exception) {
            // In demo mode an exception also yields the sample detail, so the screen still gets
            // data.
            if (sessionManager.isDemoMode()) {
                Result.success(buildDemoDettaglio(id))
            } else {
                Result.failure(e)
            }
        }
    }

    /**
     * Demo mode returns an empty list rather than a failure. An empty list from the server is a
     * success, and only null data counts as unavailable.
     */
    suspend fun getCommessaRapportini(id: Int): Result<List<CommessaRapportinoItem>> =
        withContext(Dispatchers.IO) {
            try {
                if (sessionManager.isDemoMode()) {
                    return@withContext Result.success(emptyList())
                }
                val service = apiClient.getApiService()
                val response = service.getCommessaRapportini(id)
                if (response.isSuccessful) {
                    val data = response.body()?.data
                    if (data != null) return@withContext Result.success(data)
                }
                Result.failure(Exception("Rapportini commessa #$id non disponibili sul server"))
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /**
     * The pattern matches getCommessaRapportini: demo mode gives an empty success, null data gives
     * a failure, and an empty server list passes through.
     */
    suspend fun getIndicatoriCommesse(): Result<List<IndicatoreCommessa>> = withContext(Dispatchers.IO) {
        try {
            if (sessionManager.isDemoMode()) {
                return@withContext Result.success(emptyList())
            }
            val service = apiClient.getApiService()
            val response = service.getIndicatoriCommesse()
            if (response.isSuccessful) {
                val indicatori = response.body()?.data
                if (indicatori != null) {
                    return@withContext Result.success(indicatori)
                }
            }
            Result.failure(Exception("Indicatori commesse non disponibili sul server"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Unlike the read methods, demo mode returns a failure here, so uploads never reach the server
     * in a demo session.
     */
    suspend fun caricaDocumentoCommessa(
        commessaId: Int,
        nomeFile: String,
        tipoMime: String?,
        contenuto: ByteArray
    ): Result<EsitoCaricamentoDocumento> = withContext(Dispatchers.IO) {
        try {
            if (sessionManager.isDemoMode()) {
                return@withContext Result.failure(Exception("Non disponibile in modalità dimostrativa"))
            }

            // A null MIME type falls back to application/octet-stream. If the given string cannot
            // be parsed, toMediaTypeOrNull returns null and OkHttp sends the part without a
            // content type.
            val corpo = contenuto.toRequestBody(
                (tipoMime ?: "application/octet-stream").toMediaTypeOrNull()
            )
            // The part goes in the form field "file", and nomeFile is sent as its filename in the
            // Content-Disposition header.
            val parte = MultipartBody.Part.createFormData("file", nomeFile, corpo)

            val service = apiClient.getApiService()
            val risposta = service.caricaDocumentoCommessa(commessaId, parte)

            if (risposta.isSuccessful) {
                val esito = risposta.body()?.data
                if (esito != null) {
                    return@withContext Result.success(esito)
                }
            }

            // Only 413, 415 and 502 get specific messages. Every other code lands in the generic
            // branch, including a 2xx whose body lacked data. For example, a 200 with null data
            // gives "Caricamento non riuscito (codice 200).".
            val messaggio = when (risposta.code()) {
                413 -> "Il file supera i 25 MB."
                415 -> "Tipo di file non ammesso."
                502 -> "Il NAS non è raggiungibile in questo momento. Riprova più tardi."
                else -> "Caricamento non riuscito (codice ${risposta.code()})."
            }
            Result.failure(Exception(messaggio))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Demo mode returns a DossierCommessa built with its default values instead of an error.
     */
    suspend fun getCommessaDossier(id: Int): Result<DossierCommessa> = withContext(Dispatchers.IO) {
        try {
            if (sessionManager.isDemoMode()) {
                return@withContext Result.success(DossierCommessa())
            }
            val service = apiClient.getApiService()
            val response = service.getCommessaDossier(id)
            if (response.isSuccessful) {
                val dossier = response.body()?.data
                if (dossier != null) return@withContext Result.success(dossier)
            }
            Result.failure(Exception("Dossier commessa #$id non disponibile sul server"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Demo mode returns an empty success. An empty list from the server is also a success, and
     * only null data is reported as unavailable.
     */
    suspend fun getCommessaMateriali(id: Int): Result<List<CommessaMaterialeItem>> = withContext(Dispatchers.IO) {
        try {
            if (sessionManager.isDemoMode()) {
                return@withContext Result.success(emptyList())
            }
            val service = apiClient.getApiService()
            val response = service.getCommessaMateriali(id)
            if (response.isSuccessful) {
                val lista = response.body()?.data
                if (lista != null) return@withContext Result.success(lista)
            }
            Result.failure(Exception("Materiali commessa #$id non disponibili sul server"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * base is null when id is not one of 101 to 104. The totals are derived as follows: budget
     * 8000 + 6000 = 14000, costs 2450 + 3120 = 5570, margin 14000 − 5570 = 8430, percentage 8430 /
     * 14000 × 100 ≈ 60.21. The other positional arguments are fixed constants.
     */
    private fun buildDemoDettaglio(id: Int): CommessaDettaglio {
        val base = getDemoCommesse().firstOrNull { it.id == id }
        val budgetMateriali = 8000.0
        val budgetManodopera = 6000.0
        val budgetTotale = budgetMateriali + budgetManodopera
        val costiMateriali = 2450.0
        val costiManodopera = 3120.0
        val costiTotali = costiMateriali + costiManodopera
        val margine = budgetTotale - costiTotali
        val percentuale = margine / budgetTotale * 100.0
        return CommessaDettaglio(
            base,
            CommessaCosti(
                budgetMateriali,
                budgetManodopera,
                budgetTotale,
                costiMateriali,
                8,
                0.0,
                0,
                97.5,
                12.0,
                32.0,
                costiManodopera,
                2,
                200.0,
                costiTotali,
                margine,
                percentuale
            )
        )
    }

    /**
     * The order of attempts is: demo data; the /clienti call; and, for an unfiltered request that
     * found nothing, clients derived from the commesse list.
     */
    suspend fun fetchClienti(searchQuery: String = ""): Result<List<ClienteInfo>> = withContext(Dispatchers.IO) {
        try {
            if (sessionManager.isDemoMode()) {
                return@withContext Result.success(filterDemoClienti(searchQuery))
            }

            val service = apiClient.getApiService()
            // Surrounding spaces are trimmed, and a blank query becomes null, which means the
            // request is not filtered.
            val q = searchQuery.trim().ifBlank { null }
            // A network exception here is logged and turned into a null response. The method then
            // continues to the fallback instead of jumping to the outer catch.
            val response = try {
                service.getClientiList(q)
            } catch (e: Exception) {
                com.example.util.ProcessLogger.log("CLIENTI", "Chiamata /clienti fallita (${e.javaClass.simpleName}): ${e.message}", isError = true)
                null
            }
            // A successful response with an empty list is treated like a failure. It is logged
            // below and, without a query, leads to the fallback.
            if (response != null && response.isSuccessful) {
                try {
                    val clienti = response.body()?.data.orEmpty()
                    if (clienti.isNotEmpty()) {
                        com.example.util.ProcessLogger.log("CLIENTI", "Trovati ${clienti.size} clienti (q=${q ?: "tutti"})", isSuccess = true)
                        return@withContext Result.success(clienti)
                    }
                } catch (e: Exception) {
                    com.example.util.ProcessLogger.log("CLIENTI", "Errore parsing risposta (${e.javaClass.simpleName}): ${e.message}", isError = true)
                }
            }
            // The log line runs whenever no clients were returned, so it can report a 2xx code
            // when the list was empty.
            com.example.util.ProcessLogger.log("CLIENTI", "HTTP ${response?.code() ?: "no response"} per q=${q ?: "tutti"}", isError = true)

            // Con query di ricerca non si ricorre al fallback
            if (q != null) return@withContext Result.success(emptyList())

            // Fallback anagrafica aggregata da commesse reali
            val realCommesse = refreshCommesse().getOrNull().orEmpty()
            // The fallback went through refreshCommesse, so it may also have replaced the cached
            // commesse. A failed refresh becomes an empty list through getOrNull.
            if (realCommesse.isNotEmpty()) {
                // The commesse are grouped by client name, and ids are positions in grouping
                // order, not server ids. For example, commesse for A, A, B give A with id 1 and
                // commesseCount 2, and B with id 2 and commesseCount 1.
                val derived = realCommesse.groupBy { it.effectiveClienteNome }
                    .entries.mapIndexed { index, entry ->
                        val rep = entry.value.firstOrNull { !it.indirizzo.isNullOrBlank() }
                        val safeName = entry.key.ifBlank { "Cliente Generico" }
                        val address = rep?.indirizzo ?: "Cantiere Azienda"
                        // The tax id, phone and email fields are filled with fixed placeholder
                        // strings, because commesse carry none of them.
                        ClienteInfo(
                            id = index + 1,
                            ragioneSociale = safeName,
                            partitaIva = "Cliente Registrato",
                            citta = address,
                            indirizzo = address,
                            telefono = "Contatto in scheda commessa",
                            email = "info@azienda.example",
                            commesseCount = entry.value.size
                        )
                    }
                Result.success(derived)
            } else if (sessionManager.isDemoMode()) {
                Result.success(filterDemoClienti(searchQuery))
            } else {
                Result.success(emptyList())
            }
        } catch (e: Exception) {
            // Exceptions not caught by the inner handlers end here. Demo sessions still receive
            // the filtered sample clients.
            com.example.util.ProcessLogger.log("CLIENTI", "fetchClienti eccezione: ${e.message}", isError = true)
            if (sessionManager.isDemoMode()) {
                Result.success(filterDemoClienti(searchQuery))
            } else {
                Result.failure(e)
            }
        }
    }

    /**
     * Matching is a case-insensitive substring test on the company name, the city and the tax id,
     * so "mn" matches "Mantova (MN)". A blank query returns all three sample clients.
     */
    private fun filterDemoClienti(searchQuery: String): List<ClienteInfo> {
        val demo = getDemoClienti()
        val query = searchQuery.trim().lowercase(Locale.ROOT)
        if (query.isBlank()) return demo
        return demo.filter {
            it.ragioneSociale.lowercase(Locale.ROOT).contains(query) ||
                it.citta.lowercase(Locale.ROOT).contains(query) ||
                it.partitaIva.lowercase(Locale.ROOT).contains(query)
        }
    }

    /**
     * Three endpoints are tried in order, and the next one only when the previous gave no rows or
     * a non-2xx status. categoria filters only the first request.
     */
    suspend fun fetchArticoliMateriali(categoria: String? = null): Result<List<ArticoloMaterialeInfo>> = withContext(Dispatchers.IO) {
        try {
            if (sessionManager.isDemoMode()) {
                return@withContext Result.success(getDemoArticoli())
            }

            val service = apiClient.getApiService()
            var rawList: List<MaterialeProdotto> = emptyList()

            val respProdotti = service.getMaterialiProdotti(categoria = categoria)
            if (respProdotti.isSuccessful) {
                rawList = respProdotti.body()?.data.orEmpty()
            }

            if (rawList.isEmpty()) {
                val resp2 = service.getProdotti()
                if (resp2.isSuccessful) {
                    rawList = resp2.body()?.data.orEmpty()
                }
            }

            if (rawList.isEmpty()) {
                val resp3 = service.getArticoli()
                if (resp3.isSuccessful) {
                    rawList = resp3.body()?.data.orEmpty()
                }
            }

            if (rawList.isNotEmpty()) {
                val mapped = rawList.map { obj ->
                    val um = obj.unitaMisura?.ifBlank { "pz" } ?: "pz"
                    val qtyVal = obj.effectiveGiacenzaPezzi
                    val stockVal = obj.effectiveValoreStock

                    // Fallbacks: codice uses codice, then code, then "ART-<id>". nome uses nome,
                    // then descrizione, then "Articolo #<id>". Prices use the default locale, so
                    // 12.5 shows as "€ 12,50" under an Italian locale. Stock value adds grouping,
                    // so 1234.5 shows as "€ 1.234,50". Zero or negative amounts show "—".
                    ArticoloMaterialeInfo(
                        codice = obj.codice?.ifBlank { null } ?: obj.code?.ifBlank { null } ?: "ART-${obj.id}",
                        nome = obj.nome?.ifBlank { null } ?: obj.descrizione ?: "Articolo #${obj.id}",
                        categoria = obj.categoria?.ifBlank { null } ?: "Magazzino",
                        giacenza = "${formatQty(qtyVal)} $um",
                        prezzoUnitario = if (obj.effectivePrezzo > 0) "€ %.2f".format(obj.effectivePrezzo) else "—",
                        note = obj.note ?: obj.descrizione ?: "",
                        giacenzaPezzi = qtyVal,
                        valoreStock = if (stockVal > 0) "€ %,.2f".format(stockVal) else "—",
                        ubicazione = obj.warehouseLocation?.ifBlank { null } ?: "",
                        barcode = obj.barcode ?: ""
                    )
                }
                Result.success(mapped)
            } else {
                if (sessionManager.isDemoMode()) {
                    Result.success(getDemoArticoli())
                } else {
                    Result.success(emptyList())
                }
            }
        } catch (e: Exception) {
            if (sessionManager.isDemoMode()) {
                Result.success(getDemoArticoli())
            } else {
                Result.failure(e)
            }
        }
    }

    /**
     * The value is rounded to four decimals, and whole results drop the ".0". For example, 3.0
     * gives "3", and 1.23456 becomes round(12345.6) = 12346, divided by 10000, which gives
     * "1.2346".
     */
    private fun formatQty(value: Double): String {
        val rounded = Math.round(value * 10000.0) / 10000.0
        return if (rounded == rounded.toLong().toDouble()) {
            rounded.toLong().toString()
        } else {
            rounded.toString()
        }
    }

    /**
     * Demo mode returns three fixed category names. A 2xx response with null data fails, using the
     * body's error message when there is one.
     */
    suspend fun fetchMaterialiCategories(): Result<List<String>> = withContext(Dispatchers.IO) {
        try {
            if (sessionManager.isDemoMode()) {
                return@withContext Result.success(listOf("Demo Categoria 1", "Demo Categoria 2", "Demo Categoria 3"))
            }

            val service = apiClient.getApiService()
            val resp = service.getMaterialiCategories()
            if (resp.isSuccessful) {
                val categories = resp.body()?.data
                if (categories != null) {
                    Result.success(categories)
                } else {
                    Result.failure(Exception(resp.body()?.error?.message ?: "Errore caricamento categorie"))
                }
            } else {
                Result.failure(Exception(resp.body()?.error?.message ?: "Errore caricamento categorie"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * There is no demo-mode check, so this always calls the server. A 2xx response without data is
     * reported with the body's error message or the default text.
     */
    suspend fun getClientiCommesse(clientId: Int): Result<ClienteCommesseResponse> = withContext(Dispatchers.IO) {
        try {
            val service = apiClient.getApiService()
            val resp = service.getClienteCommesse(clientId)
            if (resp.isSuccessful) {
                val data = resp.body()?.data
                if (data != null) Result.success(data)
                else Result.failure(Exception(resp.body()?.error?.message ?: "Errore caricamento commesse cliente"))
            } else {
                Result.failure(Exception(resp.body()?.error?.message ?: "Errore caricamento commesse cliente"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * As with getClientiCommesse, this ignores demo mode and fails both on non-2xx responses and
     * on null data.
     */
    suspend fun getClientiCosti(clientId: Int): Result<ClienteCostiResponse> = withContext(Dispatchers.IO) {
        try {
            val service = apiClient.getApiService()
            val resp = service.getClienteCosti(clientId)
            if (resp.isSuccessful) {
                val data = resp.body()?.data
                if (data != null) Result.success(data)
                else Result.failure(Exception(resp.body()?.error?.message ?: "Errore caricamento costi cliente"))
            } else {
                Result.failure(Exception(resp.body()?.error?.message ?: "Errore caricamento costi cliente"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * These three sample clients are the only source filterDemoClienti searches. Their city
     * strings include a province code in parentheses, which the query can match.
     */
    private fun getDemoClienti(): List<ClienteInfo> = listOf(
        ClienteInfo(
            id = 1,
            ragioneSociale = "Metalmeccanica Brescia S.r.l.",
            partitaIva = "IT01234560178",
            citta = "Brescia (BS)",
            indirizzo = "Via dell'Industria 12",
            telefono = "+39 000 000001",
            email = "ordini@cliente-uno.example",
            commesseCount = 3
        ),
        ClienteInfo(
            id = 2,
            ragioneSociale = "AgriFood Logistic Spa",
            partitaIva = "IT09876540201",
            citta = "Mantova (MN)",
            indirizzo = "Via della Meccanica 45",
            telefono = "+39 000 000002",
            email = "cantiere@cliente-due.example",
            commesseCount = 2
        ),
        ClienteInfo(
            id = 3,
            ragioneSociale = "Ospedale Civile di Verona",
            partitaIva = "IT03456780231",
            citta = "Verona (VR)",
            indirizzo = "Viale San Pio X 8",
            telefono = "+39 000 000003",
            email = "manutenzione@cliente-tre.example",
            commesseCount = 2
        )
    )

    /**
     * The price and stock strings are already formatted with Italian separators, so they skip
     * formatQty and the price formatting used for server data.
     */
    private fun getDemoArticoli(): List<ArticoloMaterialeInfo> = listOf(
        ArticoloMaterialeInfo(
            codice = "ART-SOL-001",
            nome = "Inverter Fotovoltaico Huawei SUN2000-10KTL-M1",
            categoria = "Fotovoltaico",
            giacenza = "14 pz",
            prezzoUnitario = "€ 1.850,00",
            note = "Inverter trifase 10kW con doppio MPPT integrato"
        ),
        ArticoloMaterialeInfo(
            codice = "ART-SOL-002",
            nome = "Modulo Fotovoltaico Longi Solar 450W Monocristallino",
            categoria = "Moduli",
            giacenza = "240 pz",
            prezzoUnitario = "€ 145,00",
            note = "Pannello alta efficienza Half-Cut Cell"
        ),
        ArticoloMaterialeInfo(
            codice = "ART-CAB-010",
            nome = "Cavo Solare Solarex 1x6mmq Rosso/Nero (Bobina 100m)",
            categoria = "Cavi",
            giacenza = "12 matasse",
            prezzoUnitario = "€ 110,00",
            note = "Cavo solare resistente UV e intemperie IP68"
        )
    )
}
