/*
 * Serves quotes to the app, either from a built-in demo catalogue or from the backend API, and
 * wraps each outcome in a Result. The user's role and type are read again from the session on
 * every access. They choose between the client endpoints and the internal endpoints, and they
 * drive the permission checks. Each suspend method runs on the IO dispatcher and checks demo mode
 * before any network call. Demo data is also returned when a detail call fails while demo mode is
 * on. For the list only, an empty first response triggers one retry on the other endpoint.
 */
package com.example.data.repository

import com.example.data.model.PreventivoDettaglio
import com.example.data.model.PreventivoItem
import com.example.data.model.PreventivoRiga
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state besides its two collaborators, so every property and permission below reflects
 * the current session at the moment it is read.
 */
class PreventiviRepository(
    private val apiClient: ApiClient,
    private val sessionManager: UserSessionManager
) {

    val userRole: String
        get() {
            val user = sessionManager.getUserProfile()
            // Role falls back to effectiveUserType, then to "employee". For example, role null and
            // type "Cliente" gives "cliente". The result is always lowercase, so the checks below
            // compare against lowercase literals.
            return user?.role?.lowercase()
                ?: user?.effectiveUserType?.lowercase()
                ?: "employee"
        }

    /**
     * Unlike userRole, this ignores role and looks only at effectiveUserType.
     */
    val userType: String
        get() = sessionManager.getUserProfile()?.effectiveUserType?.lowercase() ?: "employee"

    /** Identificazione utenti Cliente */
    val isClientUser: Boolean
        get() {
            val type = userType
            val role = userRole
            // Either source is enough. For example, role "admin" with type "client" still counts
            // as a client, which also grants both permissions below.
            return type == "client" || type == "cliente" || 
                    role == "cliente" || role == "client"
        }

    /** Permessi Approvazione/Modifica (Admin, Manager, Responsabile o Cliente) */
    fun canApproveOrModifyPreventivo(): Boolean {
        val role = userRole
        // Substring match on the already-lowercased role, so a role such as "area_manager" also
        // passes.
        return role.contains("admin", ignoreCase = false) || 
                role.contains("manager", ignoreCase = false) || 
                role.contains("responsabile", ignoreCase = false) ||
                isClientUser
    }

    /** Permessi Visualizzazione Totali Finanziari (Admin, Manager, Specializzato o Cliente) */
    fun canViewFinancialTotals(): Boolean {
        val role = userRole
        // Same shape as the approval check, but "specializzato" replaces "responsabile". A role
        // containing only "responsabile" can approve but cannot see totals unless it is a client.
        return role.contains("admin", ignoreCase = false) || 
                role.contains("manager", ignoreCase = false) || 
                role.contains("specializzato", ignoreCase = false) ||
                isClientUser
    }

    suspend fun getPreventivi(search: String? = null, filterStato: String? = null): Result<List<PreventivoItem>> = withContext(Dispatchers.IO) {
        try {
            // Se siamo in modalità DEMO, ritorna direttamente il catalogo demo filtrato
            if (sessionManager.isDemoMode()) {
                // Demo filtering is done locally. The search is a case-insensitive substring test
                // on numero, oggetto or clienteNome, and a null field never matches.
                val demoList = getDemoPreventivi().filter { prev ->
                    val matchesSearch = search.isNullOrBlank() || 
                                      prev.numero?.contains(search, ignoreCase = true) == true || 
                                      prev.oggetto?.contains(search, ignoreCase = true) == true ||
                                      prev.clienteNome?.contains(search, ignoreCase = true) == true
                    // A blank status, or "tutti" in any case, disables the status filter. For
                    // example, "APPROVATO" keeps items 102 and 104.
                    val matchesStato = filterStato.isNullOrBlank() || filterStato.equals("tutti", ignoreCase = true) || 
                                     prev.stato.equals(filterStato, ignoreCase = true)
                    matchesSearch && matchesStato
                }
                return@withContext Result.success(demoList)
            }

            val api = apiClient.getApiService()
            // This comparison is case-sensitive, so only lowercase "tutti" is turned into null.
            // Any other value is sent to the server as given.
            val queryStato = if (filterStato == "tutti") null else filterStato

            // Richiede al backend a seconda del ruolo utente o dei parametri forniti
            val response = if (isClientUser) {
                // The client endpoint takes no parameters, so search and status are not sent for
                // client users.
                api.getClientiPreventivi()
            } else {
                api.getPreventivi(search, queryStato)
            }

            // Remembers the first call's HTTP code so that an empty end result can be reported as
            // an error. It is cleared only when the fallback call succeeds.
            var failedCode: Int? = if (response.isSuccessful) null else response.code()
            var items: List<PreventivoItem> = if (response.isSuccessful) {
                // A successful response with a null body or null data counts as an empty list.
                response.body()?.data ?: emptyList()
            } else {
                emptyList()
            }

            // Se la prima chiamata non ha portato dati, prova con l'altro endpoint di riserva
            if (items.isEmpty() && (isClientUser || (search.isNullOrBlank() && queryStato.isNullOrBlank()))) {
                // If the first call gives no items, the other endpoint is tried once, unless a
                // non-client has a search or status set. A failed
                // response or null data from it leaves the list empty. An empty list from it also
                // stays empty.
                val fallbackResponse = if (isClientUser) {
                    api.getPreventivi(search, queryStato)
                } else {
                    api.getClientiPreventivi()
                }
                // A successful fallback clears failedCode even when its data is null or empty. For
                // example, a first call that returns 500 followed by a fallback that returns 200
                // with [] yields success with an empty list, not a failure.
                if (fallbackResponse.isSuccessful) {
                    failedCode = null
                    fallbackResponse.body()?.data?.let { fallbackItems ->
                        items = fallbackItems
                    }
                }
            }

            // Se dopo tutto items è ancora vuoto: lista demo in modalità DEMO, errore se nessuna risposta è riuscita, altrimenti lista vuota
            if (items.isEmpty()) {
                if (sessionManager.isDemoMode()) {
                    return@withContext Result.success(getDemoPreventivi())
                }
                // Reached with a code only when the first call failed and no fallback succeeded.
                // For example, a non-client with search "abc" that gets a 404 skips the fallback
                // and receives "Errore server HTTP 404".
                failedCode?.let { code ->
                    return@withContext Result.failure(Exception("Errore server HTTP $code"))
                }
                return@withContext Result.success(emptyList())
            }

            Result.success(items)
        } catch (e: Exception) {
            // Exceptions from getApiService or the network calls are returned as a failure rather
            // than thrown to the caller.
            Result.failure(e)
        }
    }

    /**
     * Recupera il dettaglio completo del preventivo utilizzando l'API backend reale.
     */
    suspend fun getPreventivoDetail(id: Int): Result<PreventivoItem> = withContext(Dispatchers.IO) {
        try {
            if (sessionManager.isDemoMode()) {
                // An unknown id does not fail in demo mode. For example, id 999 returns the first
                // demo item, 101.
                return@withContext Result.success(getDemoPreventivi().find { it.id == id } ?: getDemoPreventivi().first())
            }

            val api = apiClient.getApiService()
            // Unlike the list, the detail call has no fallback to the other endpoint. The user's
            // role alone decides which endpoint is used.
            val response = if (isClientUser) {
                api.getClientePreventivoDetail(id)
            } else {
                api.getPreventivoDetail(id)
            }

            if (response.isSuccessful) {
                val body = response.body()
                // Both a true success flag and non-null data are required. An HTTP 200 carrying
                // success false falls through to the failure below.
                if (body?.success == true && body.data != null) {
                    return@withContext Result.success(body.data)
                }
            }

            // Se l'endpoint dettaglio non risponde, in modalità demo ritorna un item demo valido
            if (sessionManager.isDemoMode()) {
                return@withContext Result.success(getDemoPreventivi().find { it.id == id } ?: getDemoPreventivi().first())
            }

            Result.failure(Exception("Preventivo #$id non trovato sul server"))
        } catch (e: Exception) {
            // In demo mode even a thrown exception becomes a demo item instead of a failure.
            if (sessionManager.isDemoMode()) {
                return@withContext Result.success(getDemoPreventivi().find { it.id == id } ?: getDemoPreventivi().first())
            }
            Result.failure(e)
        }
    }

    /**
     * Recupera il dettaglio righe del preventivo tramite l'endpoint reale.
     */
    suspend fun getPreventivoDettaglio(id: Int): Result<PreventivoDettaglio> = withContext(Dispatchers.IO) {
        try {
            if (sessionManager.isDemoMode()) {
                return@withContext Result.success(buildDemoDettaglio(id))
            }

            val api = apiClient.getApiService()
            // Same client/internal split as the detail call, without a fallback to the other
            // endpoint.
            val response = if (isClientUser) {
                api.getClientePreventivoRighe(id)
            } else {
                api.getPreventivoRighe(id)
            }

            if (response.isSuccessful) {
                val body = response.body()
                // Same acceptance rule as the detail call: both the success flag and non-null data
                // are required.
                if (body?.success == true && body.data != null) {
                    return@withContext Result.success(body.data)
                }
            }

            if (sessionManager.isDemoMode()) {
                return@withContext Result.success(buildDemoDettaglio(id))
            }

            Result.failure(Exception("Dettaglio preventivo #$id non disponibile sul server"))
        } catch (e: Exception) {
            // As in getPreventivoDetail, demo mode turns any exception into locally built demo
            // rows.
            if (sessionManager.isDemoMode()) {
                return@withContext Result.success(buildDemoDettaglio(id))
            }
            Result.failure(e)
        }
    }

    /**
     * Builds a single line covering the whole quote. The line total takes importo, then totale,
     * then 0.0. When importo is null, as with demo item 102, the line total is 4920.50.
     */
    private fun buildDemoDettaglio(id: Int): PreventivoDettaglio {
        val base = getDemoPreventivi().find { it.id == id } ?: getDemoPreventivi().first()
        return PreventivoDettaglio(
            id = base.id,
            numero = base.numero,
            numeroPreventivo = base.numeroPreventivo,
            cliente = base.effectiveClienteNome,
            commessa = base.commessaStr,
            descrizione = base.descrizione,
            oggetto = base.effectiveOggetto,
            stato = base.stato,
            data = base.data,
            importo = base.importo,
            totale = base.totale,
            righe = listOf(
                PreventivoRiga(
                    id = 1L,
                    codice = "MAT-001",
                    descrizione = base.effectiveOggetto,
                    qta = 1.0,
                    unitaMisura = "a corpo",
                    totale = base.importo ?: base.totale ?: 0.0
                )
            )
        )
    }

    /**
     * Dati interni di fallback/simulazione per l'ambiente demo.
     */
    private fun getDemoPreventivi(): List<PreventivoItem> {
        // A new list is built on each call, and lookups by id fall back to its first element. This
        // list is the only source for buildDemoDettaglio and the demo branches.
        return listOf(
            PreventivoItem(
                id = 101,
                numero = "PREV-2026-084",
                oggetto = "Fornitura e installazione inverter trifase 15kW e cablaggio fotovoltaico",
                clienteNome = "Fattoria Esempio Srl",
                clienteId = 12,
                data = "2026-08-05",
                stato = "in_attesa",
                totale = 12850.00,
                note = "Preventivo comprensivo di collaudo e cert. conformità DM 37/08. Validità 30gg."
            ),
            PreventivoItem(
                id = 102,
                numero = "PREV-2026-079",
                oggetto = "Manutenzione straordinaria quadro principale e adeguamento PLC industriale",
                clienteNome = "Officine Esempio Spa",
                clienteId = 8,
                data = "2026-07-28",
                stato = "approvato",
                totale = 4920.50,
                note = "Approvato da Direzione Tecnica il 30/07/2026. Lavori programmati per settimana 33."
            ),
            PreventivoItem(
                id = 103,
                numero = "PREV-2026-071",
                oggetto = "Impianto videosorveglianza IP alta definizione 12 telecamere + NVR",
                clienteNome = "Condominio Belvedere - Milano",
                clienteId = 19,
                data = "2026-07-14",
                stato = "in_revisione",
                totale = 3400.00,
                note = "Richiesta modifica dal cliente per aggiunta 2 punti luce esterni e sensori IR."
            ),
            PreventivoItem(
                id = 104,
                numero = "PREV-2026-062",
                oggetto = "Relamping LED capannone produttivo B2 e risparmio energetico",
                clienteNome = "Logistica M9 S.r.l.",
                clienteId = 5,
                data = "2026-06-30",
                stato = "approvato",
                totale = 8750.00,
                note = "Accettato con opzione leasing operativo 24 mesi. Inizio intervento confermato."
            ),
            PreventivoItem(
                id = 105,
                numero = "PREV-2026-055",
                oggetto = "Sostituzione gruppo di continuita UPS 20kVA sala server",
                clienteNome = "Banca Centrale Filiale 4",
                clienteId = 22,
                data = "2026-06-12",
                stato = "rifiutato",
                totale = 6200.00,
                note = "Non accettato per scadenza budget annuale. Da riproporre Q4."
            )
        )
    }
}
