/*
 * Serves work schedule items by combining a remote API, a local cache behind the DAO, and
 * generated demo data for demo sessions. The getLocal functions read cached rows as Flows and
 * convert each row back to the API item type with toRemoteItem. The fetch functions run on the IO
 * dispatcher, try one or more endpoints, and pass any non-empty result to cacheItems, which writes
 * to the same DAO the local Flows read from. Demo mode skips the network and caches generated
 * items instead. Exceptions come back as Result.failure instead of being thrown to the caller.
 */
package com.example.data.repository

import com.example.data.local.LocalProgrammazione
import com.example.data.local.ProgrammazioneDao
import com.example.data.model.DipendenteGiornata
import com.example.data.model.ProgrammazioneItem
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ProgrammazioneRepository(
    private val apiClient: ApiClient,
    private val programmazioneDao: ProgrammazioneDao,
    private val sessionManager: UserSessionManager
) {
    /**
     * Formats demo dates as zero-padded year-month-day strings, so demo items compare equal to a
     * dateStr in that form in fetchGiornaliera and in the cached data column.
     */
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.ITALY)

    /**
     * Converts each list the DAO Flow emits into API items. An empty emission stays an empty list.
     */
    fun getLocalProgrammazioneByDate(dateStr: String): Flow<List<ProgrammazioneItem>> {
        return programmazioneDao.getProgrammazioneByDate(dateStr).map { entities ->
            entities.map { it.toRemoteItem() }
        }
    }

    /**
     * Passes both bounds to the DAO unchanged and converts every emitted row the same way
     * getLocalProgrammazioneByDate does.
     */
    fun getLocalProgrammazioneRange(startDate: String, endDate: String): Flow<List<ProgrammazioneItem>> {
        return programmazioneDao.getProgrammazioneRange(startDate, endDate).map { entities ->
            entities.map { it.toRemoteItem() }
        }
    }

    /**
     * Tries sources in order: daily endpoint, general endpoint filtered by date, weekly endpoint
     * filtered by date, cached rows for the date, then demo data or an empty list. An exception
     * from the daily call or from the DAO skips every remaining fallback and becomes a failure.
     */
    suspend fun fetchGiornaliera(dateStr: String): Result<List<ProgrammazioneItem>> = withContext(Dispatchers.IO) {
        try {
            if (sessionManager.isDemoMode()) {
                // A blank dateStr keeps every demo item. This means the empty-list branch below is
                // reached only for a non-blank date that no demo item matches.
                val demoItems = getDemoProgrammazione().filter { it.effectiveData == dateStr || dateStr.isBlank() }
                if (demoItems.isEmpty()) {
                    // Generates two items (ids 201 and 202) stamped with the requested date, so
                    // demo mode returns data for any day. They are cached, so later local reads
                    // for that date also see them.
                    val mockDaily = getDemoProgrammazioneForDate(dateStr)
                    cacheItems(mockDaily)
                    return@withContext Result.success(mockDaily)
                }
                cacheItems(demoItems)
                return@withContext Result.success(demoItems)
            }

            val api = apiClient.apiService
            // Passes dateStr for both parameters. An unsuccessful response counts as empty rather
            // than failed, so the fallbacks below still run.
            val response = api.getProgrammazioneGiornaliera(dateStr, dateStr)
            var remoteItems = if (response.isSuccessful) {
                response.body()?.data ?: emptyList()
            } else {
                emptyList()
            }

            // If the daily endpoint returns nothing, try the general endpoint and filter by date
            if (remoteItems.isEmpty()) {
                // An exception here is turned into null, so a failing general endpoint falls
                // through to the weekly attempt instead of ending the call.
                val generalResponse = try {
                    api.getProgrammazioneGeneral(dateStr)
                } catch (e: Exception) { null }
                
                if (generalResponse != null && generalResponse.isSuccessful) {
                    // Keeps only entries for the requested date, because this endpoint can return
                    // other days. A null body or null data leaves the list empty.
                    remoteItems = generalResponse.body()?.data?.filter { it.effectiveData == dateStr } ?: emptyList()
                }
            }

            if (remoteItems.isEmpty()) {
                // Last attempt: use the weekly schedule as a superset and filter by date
                val weeklyResponse = try {
                    api.getProgrammazioneSettimanale(dateStr)
                } catch (e: Exception) { null }
                if (weeklyResponse != null && weeklyResponse.isSuccessful) {
                    val allWeek = weeklyResponse.body()?.data ?: emptyList()
                    // Narrows the whole week to the one requested day. A week with no match for it
                    // leaves remoteItems empty.
                    remoteItems = allWeek.filter { it.effectiveData == dateStr }
                }
            }

            // Only non-empty results are cached, so an empty answer from every endpoint never
            // removes rows already stored.
            if (remoteItems.isNotEmpty()) {
                cacheItems(remoteItems)
                Result.success(remoteItems)
            } else {
                // Filters on the stored data column, which cacheItems filled from effectiveData.
                // This is the same value the remote filters compare against.
                val cached = programmazioneDao.getAllProgrammazioneSync().filter { it.data == dateStr }
                if (cached.isNotEmpty()) {
                    Result.success(cached.map { it.toRemoteItem() })
                } else if (sessionManager.isDemoMode()) {
                    val fallback = getDemoProgrammazioneForDate(dateStr).distinctBy { it.id }
                    cacheItems(fallback)
                    Result.success(fallback)
                } else {
                    // Finding nothing anywhere is a success with an empty list, not a failure, so
                    // callers must treat empty as a normal outcome.
                    Result.success(emptyList())
                }
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * In demo mode this returns all six demo items whatever weekOrDate is. Otherwise only a
     * successful response with non-empty data is cached and returned, and anything else gives an
     * empty success.
     */
    suspend fun fetchSettimanale(weekOrDate: String): Result<List<ProgrammazioneItem>> = withContext(Dispatchers.IO) {
        try {
            if (sessionManager.isDemoMode()) {
                val demo = getDemoProgrammazione()
                cacheItems(demo)
                return@withContext Result.success(demo)
            }
            val response = apiClient.apiService.getProgrammazioneSettimanale(weekOrDate)
            // isNullOrEmpty on the safe-call chain covers a null body, null data and an empty list
            // in one check.
            if (response.isSuccessful && !response.body()?.data.isNullOrEmpty()) {
                val data = response.body()?.data ?: emptyList()
                cacheItems(data)
                Result.success(data)
            } else if (sessionManager.isDemoMode()) {
                val demo = getDemoProgrammazione()
                cacheItems(demo)
                Result.success(demo)
            } else {
                Result.success(emptyList())
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Tries the calendar endpoint, then the weekly endpoint with the same monthStr. Unlike
     * fetchGiornaliera, the weekly call here is not wrapped, so its exception becomes a failure.
     * Results are cached and returned without any filtering by month.
     */
    suspend fun fetchCalendarioMese(monthStr: String): Result<List<ProgrammazioneItem>> = withContext(Dispatchers.IO) {
        try {
            if (sessionManager.isDemoMode()) {
                val demo = getDemoProgrammazione()
                cacheItems(demo)
                return@withContext Result.success(demo)
            }
            val api = apiClient.apiService
            val response = api.getProgrammazioneCalendario(monthStr)
            var remoteItems = if (response.isSuccessful) {
                response.body()?.data ?: emptyList()
            } else {
                emptyList()
            }
            // Also runs when the calendar response was unsuccessful, because that case was turned
            // into an empty list above.
            if (remoteItems.isEmpty()) {
                val weeklyResponse = api.getProgrammazioneSettimanale(monthStr)
                if (weeklyResponse.isSuccessful) {
                    remoteItems = weeklyResponse.body()?.data ?: emptyList()
                }
            }
            if (remoteItems.isNotEmpty()) {
                cacheItems(remoteItems)
                Result.success(remoteItems)
            } else if (sessionManager.isDemoMode()) {
                val demo = getDemoProgrammazione()
                cacheItems(demo)
                Result.success(demo)
            } else {
                Result.success(emptyList())
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Has no demo branch and no caching. It returns the employee list, the schedule map and the
     * week label, with null fields replaced by empty values. Unlike the other fetch functions, an
     * unsuccessful response or a null body is a failure, and its message carries the HTTP code.
     */
    suspend fun fetchDipendenti(dateStr: String): Result<Triple<List<String>, Map<String, List<DipendenteGiornata>>, String>> = withContext(Dispatchers.IO) {
        try {
            val response = apiClient.apiService.getProgrammazioneDipendenti(dateStr)
            if (response.isSuccessful && response.body() != null) {
                // The non-null assertion relies on the null check one line above on the same
                // response.
                val body = response.body()!!
                Result.success(Triple(body.employees ?: emptyList(), body.schedule ?: emptyMap(), body.weekLabel ?: ""))
            } else {
                Result.failure(Exception("Errore: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Stores the resolved effective values rather than the raw fields, except indirizzo and note,
     * which are copied as they are. Every caller runs it inside the IO context of a fetch
     * function.
     */
    private suspend fun cacheItems(items: List<ProgrammazioneItem>) {
        val entities = items.map { item ->
            LocalProgrammazione(
                id = item.id,
                data = item.effectiveData,
                oraInizio = item.effectiveOraInizio,
                oraFine = item.effectiveOraFine,
                commessaId = item.effectiveCommessaId,
                commessaCodice = item.effectiveCommessaCodice,
                commessaDescrizione = item.effectiveCommessaDescrizione,
                clienteNome = item.effectiveClienteNome,
                descrizioneIntervento = item.effectiveDescrizioneIntervento,
                indirizzo = item.indirizzo,
                note = item.note,
                stato = item.effectiveStato,
                tipoIntervento = item.effectiveTipoIntervento
            )
        }
        // All items go to the DAO in a single call. What happens when an id is already stored
        // depends on the DAO.
        programmazioneDao.insertProgrammazione(entities)
    }

    /**
     * Reverses cacheItems. A cached item comes back with its plain fields holding the values its
     * effective properties returned before caching.
     */
    private fun LocalProgrammazione.toRemoteItem(): ProgrammazioneItem {
        return ProgrammazioneItem(
            id = id,
            data = data,
            oraInizio = oraInizio,
            oraFine = oraFine,
            commessaId = commessaId,
            commessaCodice = commessaCodice,
            commessaDescrizione = commessaDescrizione,
            clienteNome = clienteNome,
            descrizioneIntervento = descrizioneIntervento,
            indirizzo = indirizzo,
            note = note,
            stato = stato,
            tipoIntervento = tipoIntervento
        )
    }

    /**
     * A blank dateStr is replaced by today's date from dateFormatter. Every other field has the
     * same fixed content on each call.
     */
    private fun getDemoProgrammazioneForDate(dateStr: String): List<ProgrammazioneItem> {
        val todayStr = dateFormatter.format(Date())
        // The ids do not depend on the date, so generating items for two different dates produces
        // the same ids 201 and 202 both times.
        val targetDate = if (dateStr.isBlank()) todayStr else dateStr
        return listOf(
            ProgrammazioneItem(
                id = 201, data = targetDate, oraInizio = "08:00", oraFine = "12:30",
                commessaId = 101, commessaCodice = "COM-2026-081",
                commessaDescrizione = "Impianto Fotovoltaico Industriale 100kWp", clienteNome = "Metalmeccanica Brescia S.r.l.",
                descrizioneIntervento = "Posa quadri AC/DC, cablaggio stringhe fotovoltaiche sul tetto e collaudo isolamento",
                indirizzo = "Via dell'Industria 12, Brescia", note = "Piattaforma aerea prenotata per le 08:30. Richiesto DPI terza categoria.",
                stato = "in_corso", tipoIntervento = "Fotovoltaico"
            ),
            ProgrammazioneItem(
                id = 202, data = targetDate, oraInizio = "13:30", oraFine = "17:00",
                commessaId = 102, commessaCodice = "COM-2026-082",
                commessaDescrizione = "Automazione Quadro Elettrico e PLC", clienteNome = "AgriFood Logistic Spa",
                descrizioneIntervento = "Programmazione PLC Siemens S7-1500 e taratura inverter per nastro trasportatore",
                indirizzo = "Via della Meccanica 45, Mantova", note = "Contattare il responsabile di cantiere Sig. Bianchi all'arrivo.",
                stato = "pianificato", tipoIntervento = "Automazione"
            )
        )
    }

    private fun getDemoProgrammazione(): List<ProgrammazioneItem> {
        // Each add moves the Calendar from its current position, not from today. The day offsets
        // are +1 for tomorrow, then -2 giving -1 for yesterday, then +3 giving +2, then +1 giving
        // +3. Adding to DAY_OF_YEAR rolls over month and year boundaries.
        val cal = Calendar.getInstance()
        val todayStr = dateFormatter.format(cal.time)
        cal.add(Calendar.DAY_OF_YEAR, 1)
        val tomorrowStr = dateFormatter.format(cal.time)
        cal.add(Calendar.DAY_OF_YEAR, -2)
        val yesterdayStr = dateFormatter.format(cal.time)
        cal.add(Calendar.DAY_OF_YEAR, 3)
        val day3Str = dateFormatter.format(cal.time)
        cal.add(Calendar.DAY_OF_YEAR, 1)
        val day4Str = dateFormatter.format(cal.time)

        // Gives one item yesterday, two today, one tomorrow, and one each two and three days
        // ahead, so a weekly or monthly view around today has entries on several days.
        return listOf(
            ProgrammazioneItem(
                id = 301, data = yesterdayStr, oraInizio = "08:00", oraFine = "16:30",
                commessaId = 103, commessaCodice = "COM-2026-085",
                commessaDescrizione = "Manutenzione Preventiva Cabina MT/BT", clienteNome = "Ospedale Civile - Padiglione Solare",
                descrizioneIntervento = "Ispezione termografica, serraggio morsetti e pulizia trasformatori di tensione",
                indirizzo = "Viale San Pio X 8, Verona", note = "Manutenzione programmata completata con successo.",
                stato = "completato", tipoIntervento = "Civile / Industriale"
            ),
            ProgrammazioneItem(
                id = 302, data = todayStr, oraInizio = "08:00", oraFine = "12:30",
                commessaId = 101, commessaCodice = "COM-2026-081",
                commessaDescrizione = "Impianto Fotovoltaico Industriale 100kWp", clienteNome = "Metalmeccanica Brescia S.r.l.",
                descrizioneIntervento = "Posa quadri AC/DC, cablaggio stringhe fotovoltaiche sul tetto e collaudo isolamento",
                indirizzo = "Via dell'Industria 12, Brescia", note = "Piattaforma aerea prenotata per le 08:30. Richiesto DPI terza categoria.",
                stato = "in_corso", tipoIntervento = "Fotovoltaico"
            ),
            ProgrammazioneItem(
                id = 303, data = todayStr, oraInizio = "13:30", oraFine = "17:30",
                commessaId = 102, commessaCodice = "COM-2026-082",
                commessaDescrizione = "Automazione Quadro Elettrico e PLC", clienteNome = "AgriFood Logistic Spa",
                descrizioneIntervento = "Programmazione PLC Siemens S7-1500 e taratura inverter per nastro trasportatore",
                indirizzo = "Via della Meccanica 45, Mantova", note = "Portare cavo di rete RJ45 speciale e software TIA Portal.",
                stato = "pianificato", tipoIntervento = "Automazione"
            ),
            ProgrammazioneItem(
                id = 304, data = tomorrowStr, oraInizio = "08:30", oraFine = "17:00",
                commessaId = 104, commessaCodice = "COM-2026-090",
                commessaDescrizione = "Revamping Inverter e Monitoring Solar", clienteNome = "Energy Park Solare S.r.l.",
                descrizioneIntervento = "Sostituzione 2 Inverter guasti con nuovi moduli Huawei Sun2000 e configurazione Datalogger",
                indirizzo = "Strada Provinciale 14, Cremona", note = "Verificare sblocco chiavi trasformatore sul posto.",
                stato = "pianificato", tipoIntervento = "Fotovoltaico"
            ),
            ProgrammazioneItem(
                id = 305, data = day3Str, oraInizio = "08:00", oraFine = "12:00",
                commessaId = 101, commessaCodice = "COM-2026-081",
                commessaDescrizione = "Impianto Fotovoltaico Industriale 100kWp", clienteNome = "Metalmeccanica Brescia S.r.l.",
                descrizioneIntervento = "Collaudo finale e collegamento alla rete ENEL con contatore di produzione",
                indirizzo = "Via dell'Industria 12, Brescia", note = "Presenza del verificatore tecnico terza parte.",
                stato = "pianificato", tipoIntervento = "Fotovoltaico"
            ),
            ProgrammazioneItem(
                id = 306, data = day4Str, oraInizio = "09:00", oraFine = "16:00",
                commessaId = 103, commessaCodice = "COM-2026-085",
                commessaDescrizione = "Verifica Impianto di Terra e Rifasamento", clienteNome = "Ospedale Civile",
                descrizioneIntervento = "Misura resistenza di terra e sostituzione condensatori di rifasamento",
                indirizzo = "Viale San Pio X 8, Verona", note = "Intervento in area critica, coordinamento con Ufficio Tecnico.",
                stato = "pianificato", tipoIntervento = "Industriale"
            )
        )
    }
}
