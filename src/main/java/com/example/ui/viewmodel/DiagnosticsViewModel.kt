/*
 * Backs a diagnostics screen. It shows the stored session settings, mirrors the process log,
 * measures a ping and runs a fixed set of probes against backend endpoints. Every result goes into
 * one DiagnosticsUiState published through uiState. Each action reads the current state, copies it
 * with the changed fields and writes it back, so updates from different coroutines are merged
 * field by field. The probe list built at start-up and the name branches in runSingleTest match
 * each other by exact string. runAllTests starts every probe at once and waits for all of them to
 * finish.
 */
package com.example.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.example.data.model.SaraConverseRequest
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient
import com.example.data.repository.CommesseRepository
import com.example.util.ProcessLogger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * All three collaborators are supplied by the Factory below, and the class never creates its own.
 */
class DiagnosticsViewModel(
    private val sessionManager: UserSessionManager,
    private val apiClient: ApiClient,
    private val commesseRepository: CommesseRepository
) : ViewModel() {

    /**
     * Written by every method here through copy(), so fields a method does not name keep their
     * previous values.
     */
    internal val _uiState = MutableStateFlow(DiagnosticsUiState())
    val uiState: StateFlow<DiagnosticsUiState> = _uiState.asStateFlow()

    /**
     * Session fields, the log mirror and the probe list are filled once at construction, so the
     * first collected uiState already has the full list of tests.
     */
    init {
        loadSessionInfo()
        observeLogs()
        initEndpointTestsList()
    }

    /**
     * Reads everything fresh from sessionManager. When no profile is stored, the user fields show
     * placeholder text and the role and type fall back to "employee".
     */
    fun loadSessionInfo() {
        val profile = sessionManager.getUserProfile()
        _uiState.value = _uiState.value.copy(
            serverUrl = sessionManager.getServerUrl(),
            isDemoMode = sessionManager.isDemoMode(),
            isLoggedIn = sessionManager.isLoggedIn(),
            userEmail = profile?.email ?: "Non collegato",
            userName = profile?.name ?: "N/D",
            userRole = profile?.role ?: "employee",
            userType = profile?.effectiveUserType ?: "employee"
        )
    }

    /**
     * This collection runs for the lifetime of viewModelScope, and each log emission replaces
     * processLogs as a whole.
     */
    private fun observeLogs() {
        viewModelScope.launch {
            ProcessLogger.logsFlow.collect { logs ->
                _uiState.value = _uiState.value.copy(processLogs = logs)
            }
        }
    }

    /**
     * Every name here must equal a branch label in runSingleTest. A mismatch runs the else branch,
     * which reports code 0 and "Sconosciuto". The order of this list is also the order in which
     * runAllTests launches the probes.
     */
    private fun initEndpointTestsList() {
        val list = listOf(
            EndpointTestResult("Auth / Me Profile", "GET /oauth/me"),
            EndpointTestResult("Clienti (Anagrafica)", "GET /clienti"),
            EndpointTestResult("Commesse (Interno)", "GET /commesse"),
            EndpointTestResult("Commesse (Clienti)", "GET /clienti/commesse"),
            EndpointTestResult("Preventivi (Interno)", "GET /preventivi"),
            EndpointTestResult("Preventivi (Clienti)", "GET /clienti/preventivi"),
            EndpointTestResult("Programmazione Settimanale", "GET /programmazione/settimanale"),
            EndpointTestResult("Programmazione Giornaliera", "GET /programmazione/giornaliera"),
            EndpointTestResult("Programmazione Calendario", "GET /programmazione/calendario"),
            EndpointTestResult("Rapportini Utente", "GET /rapportini"),
            EndpointTestResult("Rapportini HR", "GET /hr/rapportini"),
            EndpointTestResult("Rapportini Clienti", "GET /clienti/rapportini"),
            EndpointTestResult("Materiali / Prodotti", "GET /materiali/prodotti"),
            EndpointTestResult("Manutenzioni", "GET /manutenzioni"),
            EndpointTestResult("Flotta Veicoli", "GET /flotta"),
            EndpointTestResult("Assistente AI Sara", "POST /assistente/converse")
        )
        // Replaces any earlier results, so calling this again resets all statuses to the defaults
        // of EndpointTestResult.
        _uiState.value = _uiState.value.copy(endpointResults = list)
    }

    /**
     * The URL is stored first and then read back through loadSessionInfo, so the state shows what
     * sessionManager holds rather than the raw argument.
     */
    fun updateServerUrl(newUrl: String) {
        sessionManager.setServerUrl(newUrl)
        loadSessionInfo()
        ProcessLogger.log("SYS", "Server Base URL aggiornato: $newUrl")
    }

    /**
     * The flag is stored before the reload, for the same reason as in updateServerUrl.
     */
    fun toggleDemoMode(active: Boolean) {
        sessionManager.setDemoMode(active)
        loadSessionInfo()
        ProcessLogger.log("SYS", "Demo Mode impostata a: $active")
    }

    /**
     * The ping calls the current-user endpoint and records its HTTP code, its success and the
     * elapsed time. An exception is recorded as code 0 and failure.
     */
    fun pingServer() {
        viewModelScope.launch {
            // A null pingSuccess marks a ping in progress, which is different from a failed ping
            // (false).
            _uiState.value = _uiState.value.copy(isPingTesting = true, pingSuccess = null)
            val now = System.nanoTime()
            try {
                val response = apiClient.apiService.getCurrentUser()
                // The nanosecond difference is turned into whole milliseconds by integer division.
                // For example, 250_400_000 ns gives 250 ms, and anything under 1_000_000 ns gives
                // 0.
                val took = (System.nanoTime() - now) / 1_000_000
                _uiState.value = _uiState.value.copy(
                    isPingTesting = false,
                    pingSuccess = response.isSuccessful,
                    pingCode = response.code(),
                    pingTimeMs = took
                )
            } catch (e: Exception) {
                val took = (System.nanoTime() - now) / 1_000_000
                _uiState.value = _uiState.value.copy(
                    isPingTesting = false,
                    pingSuccess = false,
                    pingCode = 0,
                    pingTimeMs = took
                )
            }
        }
    }

    /**
     * Marks one probe as running, picks its branch by name, and writes a Triple of (HTTP code,
     * success, summary) back into that probe's entry. Any exception thrown in a branch becomes
     * code 0, failure, and the exception text.
     */
    fun runSingleTest(testName: String) {
        viewModelScope.launch {
            updateTestStatus(testName, true)
            val api = apiClient.apiService
            val now = System.nanoTime()
            try {
                // The Triple order is code, success, summary. updateTestResult takes success
                // before code, so the two are swapped on the way in.
                val res: Triple<Int, Boolean, String> = when (testName) {
                    "Auth / Me Profile" -> {
                        val resp = api.getCurrentUser()
                        val userName = resp.body()?.data?.name ?: "N/D"
                        Triple(resp.code(), resp.isSuccessful, "Utente: $userName")
                    }
                    "Assistente AI Sara" -> {
                        val resp = api.postAssistenteConverse(SaraConverseRequest("Ping diagnostica"))
                        // The assistant reply is cut to its first 30 characters before it goes
                        // into the summary.
                        val replyText = resp.body()?.reply?.take(30)
                        Triple(resp.code(), resp.isSuccessful, "Risposta AI: $replyText...")
                    }
                    "Clienti (Anagrafica)" -> {
                        // This probe goes through the repository, which returns a Result with no
                        // HTTP code. Success is therefore reported as a fixed 200, and failure as
                        // 0 with the exception message.
                        val clientsRes = commesseRepository.fetchClienti("")
                        if (clientsRes.isSuccess) {
                            val clients = clientsRes.getOrThrow()
                            Triple(200, true, "Totale Clienti Anagrafica: ${clients.size}")
                        } else {
                            Triple(0, false, "Err: ${clientsRes.exceptionOrNull()?.message}")
                        }
                    }
                    "Commesse (Interno)" -> {
                        // If the internal list is empty, the client list is asked for as a backup.
                        // Only the count is taken from the backup. The code and success still come
                        // from this first call. For example, a 200 with 0 items plus a backup 200
                        // with 7 items gives 200, true and "Totale Commesse Server: 7". A 500 here
                        // with a backup of 7 gives 500, false and the same text.
                        val resp = api.getCommesse()
                        var count = resp.body()?.data?.size ?: 0
                        // This text is kept only when both calls give zero items.
                        var info = "Server API: 0 elem (App Fallback: 4 commesse attive)"
                        if (count == 0) {
                            val backupResp = api.getClientiCommesse()
                            val backupCount = backupResp.body()?.data?.size ?: 0
                            if (backupResp.isSuccessful && backupCount > 0) {
                                count = backupCount
                            }
                        }
                        if (count > 0) {
                            info = "Totale Commesse Server: $count"
                        }
                        Triple(resp.code(), resp.isSuccessful, info)
                    }
                    "Commesse (Clienti)" -> {
                        // This mirrors the previous branch with the two endpoints swapped. The
                        // backup only changes the count in the summary.
                        val resp = api.getClientiCommesse()
                        var count = resp.body()?.data?.size ?: 0
                        var info = "Server API: 0 elem (App Fallback: 4 commesse attive)"
                        if (count == 0) {
                            val backupResp = api.getCommesse()
                            val backupCount = backupResp.body()?.data?.size ?: 0
                            if (backupResp.isSuccessful && backupCount > 0) {
                                count = backupCount
                            }
                        }
                        if (count > 0) {
                            info = "Totale Commesse Clienti: $count"
                        }
                        Triple(resp.code(), resp.isSuccessful, info)
                    }
                    "Preventivi (Interno)" -> {
                        // Same pattern for quotes: if the primary call is empty, the client
                        // endpoint backs it up, and the code and status stay with the primary
                        // call.
                        val resp = api.getPreventivi()
                        var count = resp.body()?.data?.size ?: 0
                        var info = "Server API: 0 elem (App Fallback: 5 preventivi attivi)"
                        if (count == 0) {
                            val backupResp = api.getClientiPreventivi()
                            val backupCount = backupResp.body()?.data?.size ?: 0
                            if (backupResp.isSuccessful && backupCount > 0) {
                                count = backupCount
                            }
                        }
                        if (count > 0) {
                            info = "Totale Preventivi Server: $count"
                        }
                        Triple(resp.code(), resp.isSuccessful, info)
                    }
                    "Preventivi (Clienti)" -> {
                        // This is the client-side mirror of the internal quotes probe.
                        val resp = api.getClientiPreventivi()
                        var count = resp.body()?.data?.size ?: 0
                        var info = "Server API: 0 elem (App Fallback: 5 preventivi attivi)"
                        if (count == 0) {
                            val backupResp = api.getPreventivi()
                            val backupCount = backupResp.body()?.data?.size ?: 0
                            if (backupResp.isSuccessful && backupCount > 0) {
                                count = backupCount
                            }
                        }
                        if (count > 0) {
                            info = "Totale Preventivi Clienti: $count"
                        }
                        Triple(resp.code(), resp.isSuccessful, info)
                    }
                    "Programmazione Settimanale" -> {
                        // The week argument is a fixed literal and is not derived from the current
                        // date. The general schedule endpoint is the backup for all three schedule
                        // probes.
                        val resp = api.getProgrammazioneSettimanale("2026-W32")
                        var count = resp.body()?.data?.size ?: 0
                        var info = "Server API: 0 elem (App Fallback: 6 incarichi attivi)"
                        if (count == 0) {
                            val backupResp = api.getProgrammazioneGeneral()
                            val backupCount = backupResp.body()?.data?.size ?: 0
                            if (backupResp.isSuccessful && backupCount > 0) {
                                count = backupCount
                            }
                        }
                        if (count > 0) {
                            info = "Incarichi Settimanali Server: $count"
                        }
                        Triple(resp.code(), resp.isSuccessful, info)
                    }
                    "Programmazione Giornaliera" -> {
                        // The daily call takes no argument. Its backup and its reporting rules are
                        // the same as for the weekly probe.
                        val resp = api.getProgrammazioneGiornaliera()
                        var count = resp.body()?.data?.size ?: 0
                        var info = "Server API: 0 elem (App Fallback: 2 incarichi oggi)"
                        if (count == 0) {
                            val backupResp = api.getProgrammazioneGeneral()
                            val backupCount = backupResp.body()?.data?.size ?: 0
                            if (backupResp.isSuccessful && backupCount > 0) {
                                count = backupCount
                            }
                        }
                        if (count > 0) {
                            info = "Incarichi Oggi Server: $count"
                        }
                        Triple(resp.code(), resp.isSuccessful, info)
                    }
                    "Programmazione Calendario" -> {
                        // The month argument is also a fixed literal. An empty result falls back
                        // to the general schedule count.
                        val resp = api.getProgrammazioneCalendario("2026-08")
                        var count = resp.body()?.data?.size ?: 0
                        var info = "Server API: 0 elem (App Fallback: 6 incarichi attivi)"
                        if (count == 0) {
                            val backupResp = api.getProgrammazioneGeneral()
                            val backupCount = backupResp.body()?.data?.size ?: 0
                            if (backupResp.isSuccessful && backupCount > 0) {
                                count = backupCount
                            }
                        }
                        if (count > 0) {
                            info = "Incarichi Mese Server: $count"
                        }
                        Triple(resp.code(), resp.isSuccessful, info)
                    }
                    "Rapportini Utente" -> {
                        // The report, maintenance and fleet probes have no backup. Their summary
                        // is just the item count, with 0 when the body or data is null.
                        val resp = api.getRapportini()
                        val count = resp.body()?.data?.size ?: 0
                        Triple(resp.code(), resp.isSuccessful, "Rapportini Miei: $count")
                    }
                    "Rapportini HR" -> {
                        val resp = api.getHrRapportini()
                        val count = resp.body()?.data?.size ?: 0
                        Triple(resp.code(), resp.isSuccessful, "Rapportini Aziendali HR: $count")
                    }
                    "Rapportini Clienti" -> {
                        val resp = api.getClientiRapportini()
                        val count = resp.body()?.data?.size ?: 0
                        Triple(resp.code(), resp.isSuccessful, "Rapportini Portale Clienti: $count")
                    }
                    "Materiali / Prodotti" -> {
                        // This probe tries up to three sources in order: materials, then products,
                        // then articles. Articles are asked for only when products fail or come
                        // back empty. A backup that returns items replaces the count and the HTTP
                        // code and forces the status to true.
                        val resp = api.getMaterialiProdotti()
                        var count = resp.body()?.data?.size ?: 0
                        var codeReturned = resp.code()
                        var status = resp.isSuccessful
                        if (count == 0) {
                            val prodResp = api.getProdotti()
                            val prodCount = prodResp.body()?.data?.size ?: 0
                            if (prodResp.isSuccessful && prodCount > 0) {
                                count = prodCount
                                codeReturned = prodResp.code()
                                status = true
                            } else {
                                val artResp = api.getArticoli()
                                val artCount = artResp.body()?.data?.size ?: 0
                                if (artResp.isSuccessful && artCount > 0) {
                                    count = artCount
                                    codeReturned = artResp.code()
                                    status = true
                                }
                            }
                        }
                        // The probe counts as a success if any call succeeded or any items were
                        // found. For example, materials 404 with 0 items, then products 200 with
                        // 12, gives 200, true and a count of 12. If every call is empty, the code
                        // and status from the materials call are kept.
                        Triple(codeReturned, status || count > 0, "Prodotti Magazzino / Articoli: $count")
                    }
                    "Manutenzioni" -> {
                        val resp = api.getManutenzioni()
                        val count = resp.body()?.data?.size ?: 0
                        Triple(resp.code(), resp.isSuccessful, "Interventi Manutenzione: $count")
                    }
                    "Flotta Veicoli" -> {
                        val resp = api.getFlotta()
                        val count = resp.body()?.data?.size ?: 0
                        Triple(resp.code(), resp.isSuccessful, "Mezzi in Flotta: $count")
                    }
                    else -> Triple(0, false, "Sconosciuto")
                }
                // The elapsed time includes every backup call the branch made, not just the first
                // request.
                val took = (System.nanoTime() - now) / 1_000_000
                updateTestResult(testName, res.second, res.first, took, res.third)
            } catch (e: Exception) {
                val took = (System.nanoTime() - now) / 1_000_000
                // The summary uses the localized message when there is one, otherwise the plain
                // message.
                updateTestResult(testName, false, 0, took, "Err: ${e.localizedMessage ?: e.message}")
            }
        }
    }

    /**
     * pingServer and runSingleTest each launch their own coroutine and return at once, so the loop
     * starts all probes at the same time rather than one after another.
     */
    fun runAllTests() {
        viewModelScope.launch {
            // All flags are set to running before anything starts. Without this, the wait below
            // could find every flag already clear and finish at once.
            _uiState.value = _uiState.value.copy(
                isTestingAll = true,
                isPingTesting = true,
                endpointResults = _uiState.value.endpointResults.map { it.copy(isTesting = true) }
            )
            pingServer()
            // Names are taken from the current list, so probes added to initEndpointTestsList are
            // included automatically.
            val tests = _uiState.value.endpointResults.map { it.name }
            for (name in tests) {
                runSingleTest(name)
            }
            // first suspends until a state appears with the ping finished and no probe still
            // running. It checks the current value and then every later emission.
            _uiState.first { s -> !s.isPingTesting && s.endpointResults.none { it.isTesting } }
            _uiState.value = _uiState.value.copy(isTestingAll = false)
        }
    }

    /**
     * Entries are matched by name. Every entry with that name is changed, and an unknown name
     * leaves the list unchanged.
     */
    private fun updateTestStatus(name: String, isTesting: Boolean) {
        val updated = _uiState.value.endpointResults.map {
            if (it.name == name) it.copy(isTesting = isTesting) else it
        }
        _uiState.value = _uiState.value.copy(endpointResults = updated)
    }

    /**
     * Clears the running flag and stores the outcome in the same copy, so the wait in runAllTests
     * sees a finished probe only once its result is in place.
     */
    private fun updateTestResult(name: String, success: Boolean, code: Int, duration: Long, summary: String) {
        val updated = _uiState.value.endpointResults.map {
            if (it.name == name) {
                it.copy(
                    isTesting = false,
                    isSuccess = success,
                    statusCode = code,
                    durationMs = duration,
                    summary = summary
                )
            } else it
        }
        _uiState.value = _uiState.value.copy(endpointResults = updated)
    }

    /**
     * processLogs is not touched here. It changes when ProcessLogger emits the cleared list to the
     * collector started in observeLogs.
     */
    fun clearLogs() {
        ProcessLogger.clear()
    }

    /**
     * Only the filter text is stored. The shown code does not filter processLogs with it.
     */
    fun setLogFilter(filter: String) {
        _uiState.value = _uiState.value.copy(logFilter = filter)
    }

    /**
     * Holds the three dependencies, so the ViewModel can be created with constructor arguments
     * through ViewModelProvider.
     */
    class Factory(
        private val sessionManager: UserSessionManager,
        private val apiClient: ApiClient,
        private val commesseRepository: CommesseRepository
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is never checked, and the cast to T is unchecked. The caller must therefore
         * ask for DiagnosticsViewModel or one of its supertypes.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return DiagnosticsViewModel(sessionManager, apiClient, commesseRepository) as T
        }
    }
}
