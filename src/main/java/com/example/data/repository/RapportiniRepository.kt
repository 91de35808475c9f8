/*
 * Keeps work reports in a local Room table and moves them to and from a backend reached through
 * apiClient.apiService, running every call on the IO dispatcher and, apart from
 * updateRapportinoRemoto, wrapping the outcome in a Result. submitRapportino first persists the
 * row, then posts it with the row's idempotency key, uploads photos against the returned remote id
 * and writes each outcome back onto that same row. Rows whose post fails stay unsynced as "bozza",
 * and retryRapportino and syncAllUnsynced later feed them back through submitRapportino.
 * refreshRemoteRapportini pulls server reports into the same table. Demo mode short-circuits the
 * network: submissions get random remote ids, refresh seeds sample rows into an empty table, and
 * sync does nothing.
 */
package com.example.data.repository

import android.content.Context
import android.net.Uri
import com.example.data.local.LocalRapportino
import com.example.data.local.RapportinoDao
import com.example.data.model.CreateRapportinoRequest
import com.example.data.model.DipendenteItem
import com.example.data.model.FotoMetaData
import com.example.data.model.MaterialeRigaRapportino
import com.example.data.model.RapportinoRemote
import com.example.data.model.UpdateRapportinoStatusRequest
import com.example.data.model.VeicoloItem
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient
import com.example.util.ProcessLogger
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * The Context is used only to open photo URIs through the content resolver and to reach the cache
 * directory; sessionManager decides demo mode, the user name and whether the client endpoint is
 * used.
 */
class RapportiniRepository(
    private val context: Context,
    private val apiClient: ApiClient,
    private val rapportinoDao: RapportinoDao,
    private val sessionManager: UserSessionManager
) {

    /**
     * KotlinJsonAdapterFactory is added last, so reflection-based adapters are used only for types
     * that no earlier adapter handles.
     */
    private val moshi = Moshi.Builder()
        .addLast(KotlinJsonAdapterFactory())
        .build()

    /**
     * The adapters are built once per repository and shared by every method; the JSON columns of
     * LocalRapportino are written and read only through them.
     */
    private val photoListType = Types.newParameterizedType(List::class.java, FotoMetaData::class.java)
    private val photoListAdapter = moshi.adapter<List<FotoMetaData>>(photoListType)
    /**
     * Encodes the photo URI strings kept in localPhotoPathsJson; retry and sync decode them with
     * this same adapter, and a value that fails to decode becomes an empty list, so that
     * submission goes ahead without photos.
     */
    private val stringListAdapter = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java))
    private val materialiListType = Types.newParameterizedType(List::class.java, MaterialeRigaRapportino::class.java)
    private val materialiListAdapter = moshi.adapter<List<MaterialeRigaRapportino>>(materialiListType)

    /**
     * Exposed unchanged from the DAO; syncAllUnsynced reads only the first emission of the same
     * unsynced query.
     */
    val allRapportiniFlow: Flow<List<LocalRapportino>> = rapportinoDao.getAllRapportini()
    val unsyncedRapportiniFlow: Flow<List<LocalRapportino>> = rapportinoDao.getUnsyncedRapportini()

    suspend fun fetchGestioneRapportini(
        dipendente: String? = null,
        mese: String? = null,
        anno: String? = null,
        stato: String? = null,
        limit: Int = 200,
        offset: Int = 0
    ): Result<List<RapportinoRemote>> = withContext(Dispatchers.IO) {
        // The filters go through to the API as given, and null filters are passed on as null.
        try {
            val api = apiClient.apiService
            val response = api.getGestioneRapportini(dipendente, mese, anno, stato, limit, offset)
            // The call succeeds only when the HTTP status is 2xx and the body carries non-null
            // data; a 2xx reply whose data is null becomes a failure too.
            if (response.isSuccessful && response.body()?.data != null) {
                Result.success(response.body()!!.data!!)
            } else {
                // The message carries only the HTTP code, for example "Errore caricamento
                // rapportini: 500".
                Result.failure(Exception("Errore caricamento rapportini: ${response.code()}"))
            }
        } catch (e: Exception) {
            // Network and parsing exceptions are returned inside the Result instead of being
            // thrown to the caller.
            Result.failure(e)
        }
    }

    fun getCurrentUserName(): String {
        // Returns an empty string when there is no profile or no name; saveDraftLocally stores
        // this value, while submitRapportino applies its own fixed fallback name.
        return sessionManager.getUserProfile()?.name ?: ""
    }

    /** Carica la flotta mezzi escludendo quelli dismessi. */
    suspend fun fetchMezzi(): Result<List<VeicoloItem>> = withContext(Dispatchers.IO) {
        try {
            val response = apiClient.apiService.getFlotta()
            if (response.isSuccessful && response.body()?.data != null) {
                // The comparison with "dismesso" is exact and case-sensitive, so a vehicle with a
                // null stato or another spelling is kept.
                Result.success(response.body()!!.data!!.filter { it.stato != "dismesso" })
            } else {
                Result.failure(Exception("Errore caricamento mezzi: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns the row id that insertRapportino reports for the saved draft.
     */
    suspend fun saveDraftLocally(
        localId: Long? = null,
        commessaId: Int?,
        commessaCodice: String?,
        commessaDescrizione: String?,
        clienteNome: String?,
        description: String?,
        hoursWorked: Double?,
        dateStr: String?,
        notes: String?,
        latitude: Double?,
        longitude: Double?,
        luogoCantiere: String? = null,
        materiali: List<MaterialeRigaRapportino> = emptyList(),
        localPhotoUris: List<String>,
        mezzo: String? = null,
        oreTrasferimento: Double? = null,
        trasferta: Boolean = false,
        pausaPranzo: String? = null
    ): Long = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        // A new draft gets a fresh key; a stored draft passed by [localId] keeps its row and key, so
        // saving it again replaces it.
        val stored = localId?.let { rapportinoDao.getRapportinoById(it) }
        val key = stored?.idempotencyKey ?: ("MEV-RAP-" + UUID.randomUUID().toString())
        // Both lists are serialized in full; an empty list becomes "[]".
        val photosJson = stringListAdapter.toJson(localPhotoUris)
        val materialiJson = materialiListAdapter.toJson(materiali)

        // Re-saving an existing draft resets status to "bozza", isSynced to false,
        // remotePhotoUrlsJson to "[]" and createdAtTimestamp to the current time, and it refreshes
        // utenteNome from the session.
        val localRap = LocalRapportino(
            localId = stored?.localId ?: 0,
            commessaId = commessaId,
            commessaCodice = commessaCodice,
            commessaDescrizione = commessaDescrizione,
            clienteNome = clienteNome,
            utenteNome = getCurrentUserName(),
            description = description.orEmpty(),
            hoursWorked = hoursWorked ?: 0.0,
            date = dateStr.orEmpty(),
            status = "bozza",
            notes = notes,
            latitude = latitude,
            longitude = longitude,
            luogoCantiere = luogoCantiere,
            materialiJson = materialiJson,
            localPhotoPathsJson = photosJson,
            remotePhotoUrlsJson = "[]",
            idempotencyKey = key,
            isSynced = false,
            createdAtTimestamp = System.currentTimeMillis(),
            mezzo = mezzo,
            oreTrasferimento = oreTrasferimento,
            trasferta = trasferta,
            pausaPranzo = pausaPranzo
        )

        rapportinoDao.insertRapportino(localRap)
    }

    /**
     * Returns the raw API response without a Result wrapper, so exceptions from the call reach the
     * caller.
     */
    suspend fun updateRapportinoRemoto(id: Int, req: CreateRapportinoRequest) = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        apiClient.apiService.updateRapportino(id, req)
    }

    /**
     * Salva localmente e tenta upload immediato se c'è rete.
     * Resilienza Offline integrata:
     * 1. Se isDemoMode è attivo: simula subito un invio riuscito con id remoto casuale.
     * 2. Tenta il POST diretto, poi carica le foto in multipart.
     * 3. Se fallisce (errore/rifiuto), conserva come "bozza" non sincronizzata in Room.
     */
    suspend fun submitRapportino(
        localId: Long?,
        commessaId: Int?,
        commessaCodice: String?,
        commessaDescrizione: String?,
        clienteNome: String?,
        description: String?,
        hoursWorked: Double?,
        dateStr: String?,
        notes: String?,
        latitude: Double?,
        longitude: Double?,
        luogoCantiere: String? = null,
        materiali: List<MaterialeRigaRapportino> = emptyList(),
        localPhotoUris: List<String>,
        mezzo: String? = null,
        oreTrasferimento: Double? = null,
        trasferta: Boolean = false,
        pausaPranzo: String? = null
    ): Result<LocalRapportino> = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        // A fresh key is generated on every call, but only a newly built row uses it; an existing
        // row found by localId keeps its stored key, so every retry of that row sends the same
        // key.
        val key = "MEV-RAP-" + UUID.randomUUID().toString()
        val photosJson = stringListAdapter.toJson(localPhotoUris)
        val materialiJson = materialiListAdapter.toJson(materiali)
        // This fallback name is stored only on a newly built row.
        val actualUserName = sessionManager.getUserProfile()?.name ?: "Tecnico Acme"

        // 1. Persiste in locale prima di tentare l'upload
        var localEntity = if (localId != null && localId > 0) {
            // Only a positive localId looks up a row, so null or 0 always builds a new one. When a
            // row is found, it keeps its stored fields, and the arguments go only into the request
            // payload built below.
            rapportinoDao.getRapportinoById(localId)
        } else null

        if (localEntity == null) {
            // A new row starts as "inviato" even though it is not yet synced; the failure branch
            // below rewrites it to "bozza".
            localEntity = LocalRapportino(
                commessaId = commessaId,
                commessaCodice = commessaCodice,
                commessaDescrizione = commessaDescrizione,
                clienteNome = clienteNome,
                utenteNome = actualUserName,
                description = description.orEmpty(),
                hoursWorked = hoursWorked ?: 0.0,
                date = dateStr.orEmpty(),
                status = "inviato",
                notes = notes,
                latitude = latitude,
                longitude = longitude,
                luogoCantiere = luogoCantiere,
                materialiJson = materialiJson,
                localPhotoPathsJson = photosJson,
                idempotencyKey = key,
                isSynced = false,
                mezzo = mezzo,
                oreTrasferimento = oreTrasferimento,
                trasferta = trasferta,
                pausaPranzo = pausaPranzo
            )
        }
        // Existing and new rows both pass through insert, and the returned id becomes the localId
        // that every later update and the returned entity use.
        val insertedId = rapportinoDao.insertRapportino(localEntity)
        // Keeps the id that insertRapportino returned as localId, because all later updates in
        // this method and the returned entity are copies of localEntity.
        localEntity = localEntity.copy(localId = insertedId)

        // 2. Se stiamo operando in Modalità Demo Locale, simula un successo di rete
        if (sessionManager.isDemoMode()) {
            // The range 1000..9999 is inclusive, and the value is not checked against other rows;
            // no photos are uploaded in demo mode.
            val mockRemoteId = (1000..9999).random()
            val submittedEntity = localEntity.copy(
                remoteId = mockRemoteId,
                status = "inviato",
                isSynced = true
            )
            // Demo mode returns here, before any network call.
            rapportinoDao.updateRapportino(submittedEntity)
            return@withContext Result.success(submittedEntity)
        }

        // 3. Tentativo di invio a backend se in connessione reale
        val api = apiClient.apiService
        // Unlike the local row, the payload passes hoursWorked and date as nullable values instead
        // of 0.0 and "", and it sends materiali as null when the list is empty.
        val reqPayload = CreateRapportinoRequest(
            commessaId = commessaId,
            description = description.orEmpty(),
            hoursWorked = hoursWorked,
            date = dateStr,
            status = "inviato",
            notes = notes,
            latitude = latitude,
            longitude = longitude,
            luogoCantiere = luogoCantiere,
            materiali = materiali.takeIf { it.isNotEmpty() },
            mezzo = mezzo,
            oreTrasferimento = oreTrasferimento,
            trasferta = trasferta,
            pausaPranzo = pausaPranzo
        )

        // This is null on any rejection, exception or reply without an id. All of them lead to the
        // draft branch below.
        val remoteId: Int? = try {
            // The key comes from the stored row, not from the fresh one generated above, so
            // repeated attempts for one row share a single key.
            val res = api.createRapportino(
                idempotencyKey = localEntity.idempotencyKey,
                request = reqPayload
            )
            val body = res.body()

            if (res.isSuccessful && body?.success == true) {
                // A successful reply whose data or id is null still yields null here.
                body.data?.id
            } else {
                // Un rifiuto esplicito del server finisce nel log del processo con il suo motivo
                val httpCode = res.code()
                // The reason is taken from body.error.message, then from body.message, then from
                // the HTTP reason phrase.
                val httpMessage = body?.error?.message ?: body?.message ?: res.message()
                ProcessLogger.log(
                    "RAPPORTINI",
                    "Invio rifiutato dal server: HTTP $httpCode $httpMessage",
                    isError = true
                )
                null
            }
        } catch (e: Exception) {
            // Errore di rete/socket/timeout: il record resta in Room come bozza non sincronizzata.
            ProcessLogger.log(
                "RAPPORTINI",
                "Invio non riuscito (${e.javaClass.simpleName}): ${e.message}",
                isError = true
            )
            null
        }

        // The Result is still success on this path, so callers tell an unsent report apart by
        // isSynced being false and status being "bozza".
        if (remoteId == null) {
            val pendingEntity = localEntity.copy(
                status = "bozza",
                isSynced = false
            )
            rapportinoDao.updateRapportino(pendingEntity)
            return@withContext Result.success(pendingEntity)
        }

        // From this point the server holds the report, so later local or photo errors are only
        // logged and never turn the Result into a failure.
        val successEntity = localEntity.copy(
            remoteId = remoteId,
            status = "inviato",
            isSynced = true
        )
        // If this update throws, the row on disk stays unsynced while the returned entity says
        // synced, and the photo upload still runs.
        try {
            rapportinoDao.updateRapportino(successEntity)
        } catch (e: Exception) {
            ProcessLogger.log(
                "RAPPORTINI",
                "Rapportino #$remoteId inviato, ma non aggiornato in locale: ${e.message}",
                isError = true
            )
        }

        // 4. Invio Fotografie Multipart
        val uploadedMetaList = mutableListOf<FotoMetaData>()
        // Photos are uploaded one at a time in list order, and a failure on one is logged without
        // stopping the others.
        for (fotoUriPath in localPhotoUris) {
            try {
                // Each URI is first copied into a cache file; a null or missing file is skipped
                // without any log entry.
                val fotoFile = getFileFromUri(context, Uri.parse(fotoUriPath))
                if (fotoFile != null && fotoFile.exists()) {
                    // The part is always declared as image/jpeg, whatever the source content is.
                    val requestFile = fotoFile.asRequestBody("image/jpeg".toMediaTypeOrNull())
                    // The form field is named "file", and the part's filename is the name of the
                    // temporary cache file, not the original one.
                    val multipartBody = MultipartBody.Part.createFormData(
                        "file",
                        fotoFile.name,
                        requestFile
                    )
                    // Photos are attached to the server id, not the local one.
                    val uploadRes = api.uploadFotoRapportino(remoteId, multipartBody)
                    if (uploadRes.isSuccessful && uploadRes.body()?.success == true) {
                        // Only uploads that report success and return data are added to the list,
                        // with the file id taken from effectiveFileId.
                        uploadRes.body()?.data?.let {
                            uploadedMetaList.add(
                                FotoMetaData(
                                    fileId = it.effectiveFileId,
                                    nomeOriginale = it.nomeOriginale,
                                    mimeType = it.mimeType,
                                    size = it.size,
                                    url = it.url
                                )
                            )
                        }
                    } else {
                        // A reply that is not 2xx or has success not true is logged with its HTTP
                        // code, and that photo is left out of the list.
                        ProcessLogger.log(
                            "RAPPORTINI",
                            "Foto non caricata sul rapportino #$remoteId: HTTP ${uploadRes.code()}",
                            isError = true
                        )
                    }
                }
            } catch (ex: Exception) {
                // Si registra l'errore e si prosegue con il prossimo allegato.
                ProcessLogger.log(
                    "RAPPORTINI",
                    "Foto non caricata sul rapportino #$remoteId: ${ex.message}",
                    isError = true
                )
            }
        }

        // Persisti i riferimenti delle foto caricate sul record locale
        var finalEntity = successEntity
        // When no photo was uploaded, remotePhotoUrlsJson keeps the value it already had on the
        // row.
        if (uploadedMetaList.isNotEmpty()) {
            try {
                // finalEntity is assigned before the update, so if the update throws, the returned
                // entity carries the photo references while the stored row does not.
                finalEntity = successEntity.copy(remotePhotoUrlsJson = photoListAdapter.toJson(uploadedMetaList))
                rapportinoDao.updateRapportino(finalEntity)
            } catch (e: Exception) {
                ProcessLogger.log(
                    "RAPPORTINI",
                    "Riferimenti foto non salvati in locale: ${e.message}",
                    isError = true
                )
            }
        }
        Result.success(finalEntity)
    }

    /**
     * Ritenta l'invio di un rapportino rimasto "solo locale" (offline/timeout/errore server).
     * La riga gia' persistita in Room viene riusata con la sua idempotency key.
     */
    suspend fun retryRapportino(localId: Long): Result<LocalRapportino> =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            // A row that no longer exists gives a failure, not an exception.
            val local = rapportinoDao.getRapportinoById(localId)
                ?: return@withContext Result.failure(Exception("Rapportino non piu' disponibile in locale"))

            // An already synced row is returned as it is, without any network call.
            if (local.isSynced) return@withContext Result.success(local)

            val localPhotoUris: List<String> = try {
                // Corrupt or null JSON falls back to an empty list, so the retry still goes ahead.
                stringListAdapter.fromJson(local.localPhotoPathsJson) ?: emptyList()
            } catch (_: Exception) {
                emptyList()
            }

            val materiali: List<MaterialeRigaRapportino> = try {
                materialiListAdapter.fromJson(local.materialiJson) ?: emptyList()
            } catch (_: Exception) {
                emptyList()
            }

            // Passing the row's localId makes submitRapportino reuse that row and its idempotency
            // key, and its Result is returned unchanged.
            submitRapportino(
                localId = local.localId,
                commessaId = local.commessaId,
                commessaCodice = local.commessaCodice,
                commessaDescrizione = local.commessaDescrizione,
                clienteNome = local.clienteNome,
                description = local.description,
                hoursWorked = local.hoursWorked,
                dateStr = local.date,
                notes = local.notes,
                latitude = local.latitude,
                longitude = local.longitude,
                luogoCantiere = local.luogoCantiere,
                materiali = materiali,
                localPhotoUris = localPhotoUris,
                mezzo = local.mezzo,
                oreTrasferimento = local.oreTrasferimento,
                trasferta = local.trasferta,
                pausaPranzo = local.pausaPranzo
            )
        }

    /**
     * Ritenta l'invio di tutti i rapportini non sincronizzati e restituisce quanti ne ha processati.
     */
    suspend fun syncAllUnsynced(): Result<Int> = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        // In demo mode nothing is read or sent, and the count is 0.
        if (sessionManager.isDemoMode()) return@withContext Result.success(0)
        
        try {
            // first() takes a single snapshot of the unsynced rows, so rows added while the loop
            // runs wait for a later call.
            val unsynced = rapportinoDao.getUnsyncedRapportini().first()
            var count = 0
            for (item in unsynced) {
                val localUris: List<String> = try {
                    stringListAdapter.fromJson(item.localPhotoPathsJson) ?: emptyList()
                } catch (e: Exception) {
                    emptyList()
                }

                val materiali: List<MaterialeRigaRapportino> = try {
                    materialiListAdapter.fromJson(item.materialiJson) ?: emptyList()
                } catch (e: Exception) {
                    emptyList()
                }

                // The Result of each submission is ignored, and a failed post only leaves the row
                // as an unsynced "bozza".
                submitRapportino(
                    localId = item.localId,
                    commessaId = item.commessaId,
                    commessaCodice = item.commessaCodice,
                    commessaDescrizione = item.commessaDescrizione,
                    clienteNome = item.clienteNome,
                    description = item.description,
                    hoursWorked = item.hoursWorked,
                    dateStr = item.date,
                    notes = item.notes,
                    latitude = item.latitude,
                    longitude = item.longitude,
                    luogoCantiere = item.luogoCantiere,
                    materiali = materiali,
                    localPhotoUris = localUris,
                    mezzo = item.mezzo,
                    oreTrasferimento = item.oreTrasferimento,
                    trasferta = item.trasferta,
                    pausaPranzo = item.pausaPranzo
                )
                // Counts attempts, not successes: with three unsynced rows, two of which fail to
                // post, the method still returns 3.
                count++
            }
            Result.success(count)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Richiede al backend la lista dei rapportini (remoti + telegram/whatsapp) e li salva in locale.
     * Se in Demo Mode, non fa chiamate effettive, ma popola il database locale con dati di prova se vuoto.
     */
    suspend fun refreshRemoteRapportini(): Result<List<RapportinoRemote>> = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        try {
            // In demo mode the server is not called; sample rows are seeded only into an empty
            // table, and an empty list is returned.
            if (sessionManager.isDemoMode()) {
                populateDemoRapportiniIfEmpty()
                return@withContext Result.success(emptyList())
            }

            // RESET DEMO data: svuota i rapportini demo precaricati
            rapportinoDao.deleteDemoRapportini()

            // Routing interno/esterno: gli utenti cliente usano l'endpoint dedicato ai clienti.
            val userProfile = sessionManager.getUserProfile()
            // A user counts as a client when effectiveUserType is "client" or "cliente", or when
            // role is "cliente", all compared in lowercase.
            val eff = userProfile?.effectiveUserType?.lowercase()
            val isClientUser = eff == "client" || eff == "cliente" ||
                    userProfile?.role?.lowercase() == "cliente"

            val api = apiClient.apiService
            val response = if (isClientUser) {
                api.getClientiRapportini()
            } else {
                api.getRapportini()
            }

            if (response.isSuccessful && response.body()?.data != null) {
                // The fallback name is used for any server report whose effective user name is
                // blank.
                val defaultName = sessionManager.getUserProfile()?.name ?: "Tecnico Acme"
                val remoteList = response.body()?.data ?: emptyList()
                // Inserisce o aggiorna i rapportini remoti nel database locale
                for (rp in remoteList) {
                    // Each text field takes the camelCase value first and the snake_case one
                    // second, and a blank cantiere is stored as null.
                    val localEntity = LocalRapportino(
                        remoteId = rp.id,
                        commessaId = rp.effectiveCommessaId,
                        commessaCodice = rp.commessaCodice ?: rp.commessaCodiceSnake,
                        commessaDescrizione = rp.commessaDescrizione ?: rp.commessaDescrizioneSnake,
                        clienteNome = rp.clienteNome ?: rp.clienteNomeSnake,
                        utenteNome = if (rp.effectiveUtenteNome.isBlank()) defaultName else rp.effectiveUtenteNome,
                        description = rp.effectiveDescription,
                        hoursWorked = rp.effectiveHoursWorked ?: 0.0,
                        date = rp.effectiveDate,
                        status = rp.effectiveStatus,
                        notes = rp.effectiveNotes,
                        latitude = rp.latitude,
                        longitude = rp.longitude,
                        remotePhotoUrlsJson = photoListAdapter.toJson(rp.effectiveFotoUrls),
                        idempotencyKey = "REMOTE-${rp.id}",
                        isSynced = true,
                        luogoCantiere = rp.effectiveCantiere.ifBlank { null },
                        mezzo = rp.mezzo,
                        oreTrasferimento = rp.effectiveOreTrasferimento,
                        trasferta = rp.trasferta ?: false,
                        // A report sent from this app comes back as "mobile" and replaces its local row.
                        source = rp.source?.lowercase()?.takeIf { it in setOf("telegram", "whatsapp", "mobile") } ?: "remoto"
                    )
                    // Rows are written one by one, so an exception partway through the list leaves
                    // the earlier rows stored and returns a failure.
                    rapportinoDao.insertRapportino(localEntity)
                }
                // Returns the server list as received, not the stored rows.
                Result.success(remoteList)
            } else {
                // A non-2xx reply or a null data field becomes a failure carrying the HTTP code.
                Result.failure(Exception("Impossibile caricare rapportini dal server (HTTP ${response.code()})"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Seeds sample rows only while demo mode is on.
     */
    private suspend fun populateDemoRapportiniIfEmpty() {
        if (!sessionManager.isDemoMode()) return
        
        // The count covers every row, drafts included, so a single row of any kind prevents
        // seeding.
        val count = rapportinoDao.getRapportiniCount()
        if (count == 0) {
            val actualUserName = sessionManager.getUserProfile()?.name ?: "Luca (Tecnico Acme)"
            // Three fixed sample rows, each marked synced, carrying a fixed "DEMO-RAP-" key and no
            // remote id.
            val demoItems = listOf(
                LocalRapportino(
                    commessaId = 101, commessaCodice = "COM-2026-081", commessaDescrizione = "Impianto Fotovoltaico Industriale 100kWp",
                    clienteNome = "Metalmeccanica Brescia S.r.l.", utenteNome = actualUserName,
                    description = "Installazione e cassa quadri AC/DC sul tetto, stesura cavi solari", hoursWorked = 8.0,
                    date = "2026-08-08", status = "inviato", notes = "Lavori eseguiti regolarmente con DPI di III categoria.",
                    idempotencyKey = "DEMO-RAP-101", isSynced = true
                ),
                LocalRapportino(
                    commessaId = 102, commessaCodice = "COM-2026-082", commessaDescrizione = "Automazione Quadro Elettrico e PLC",
                    clienteNome = "AgriFood Logistic Spa", utenteNome = "Paolo Ferri (Tecnico)",
                    description = "Configurazione e test PLC Siemens S7-1500 e taratura inverter", hoursWorked = 7.5,
                    date = "2026-08-07", status = "inviato", notes = "Nastro collaudato a pieno carico.",
                    idempotencyKey = "DEMO-RAP-102", isSynced = true
                ),
                LocalRapportino(
                    commessaId = 103, commessaCodice = "COM-2026-085", commessaDescrizione = "Manutenzione Preventiva Cabina MT/BT",
                    clienteNome = "Ospedale Civile", utenteNome = "Andrea Conti (Tecnico)",
                    description = "Ispezione termografica e pulizia sbarre trasformatore MT", hoursWorked = 8.0,
                    date = "2026-08-05", status = "inviato", notes = "Serraggi verificati con chiave dinamometrica.",
                    idempotencyKey = "DEMO-RAP-103", isSynced = true
                )
            )
            // Each sample row is inserted separately.
            for (rap in demoItems) {
                rapportinoDao.insertRapportino(rap)
            }
        }
    }

    /**
     * Copies the URI's content into a new file in the cache folder and returns it, or returns null
     * when the resolver gives no stream or any step throws.
     */
    private fun getFileFromUri(context: Context, uri: Uri): File? {
        return try {
            val inputStream = context.contentResolver.openInputStream(uri) ?: return null
            val dir = cacheBufferDir(context)
            // The file name is built from the current time in milliseconds.
            val tempFile = File(dir, "temp_photo_${System.currentTimeMillis()}.jpg")
            val outputStream = tempFile.outputStream()
            inputStream.copyTo(outputStream)
            inputStream.close()
            outputStream.close()
            tempFile
        } catch (e: Exception) {
            // The error is only printed, and the caller skips the photo on a null result.
            e.printStackTrace()
            null
        }
    }

    /**
     * Creates the cache subfolder on first use; later calls reuse it.
     */
    private fun cacheBufferDir(context: Context): File {
        val dir = File(context.cacheDir, "rapportini_photos")
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /** Carica dal backend i dipendenti in forza. */
    suspend fun fetchDipendentiInForza(): Result<List<DipendenteItem>> =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            // Follows the same pattern as the other loaders: the call succeeds only with a 2xx
            // status and non-null data, and exceptions are returned as failures.
            try {
                val api = apiClient.apiService
                val response = api.getDipendentiInForza()
                val data = response.body()?.data
                if (response.isSuccessful && data != null) {
                    Result.success(data)
                } else {
                    // The message carries the HTTP code of the rejected or empty reply.
                    Result.failure(Exception("Impossibile caricare dipendenti in forza (HTTP ${response.code()})"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /**
     * Both filters are passed through as given, and null means the filter is not applied.
     */
    suspend fun fetchAllDipendenti(stato: String? = null, search: String? = null): Result<List<DipendenteItem>> =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            try {
                val api = apiClient.apiService
                val response = api.getAllDipendenti(stato, search)
                val data = response.body()?.data
                if (response.isSuccessful && data != null) {
                    Result.success(data)
                } else {
                    Result.failure(Exception("Impossibile caricare dipendenti (HTTP ${response.code()})"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /**
     * Aggiorna lo stato del rapportino sul backend.
     */
    suspend fun updateRapportinoStatus(rapportinoId: Int, status: String): Result<RapportinoRemote> =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            try {
                val api = apiClient.apiService
                // The status string is sent as given, with no check on its value.
                val request = UpdateRapportinoStatusRequest(status = status)
                val response = api.updateRapportinoStatus(rapportinoId, request)
                val data = response.body()?.data
                // A 2xx reply with no data is reported as a failure, just like a rejection.
                if (response.isSuccessful && data != null) {
                    Result.success(data)
                } else {
                    Result.failure(Exception("Impossibile aggiornare stato rapportino (HTTP ${response.code()})"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
}
