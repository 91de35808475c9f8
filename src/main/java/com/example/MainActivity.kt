/*
 * Builds the app's shared services once in onCreate (session preferences, notification
 * preferences, the local database, the API client) and passes them into one repository per
 * feature. Each feature's view model is created lazily through its Factory from those
 * repositories, so every repository must be assigned before a view model is first read. The
 * Compose content picks a theme from the Material You preference, starts the toast collectors and
 * the start-up syncs, then shows either the login screen or the main scaffold depending on the
 * collected auth state. A successful login reruns the syncs that need a user.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.example.data.local.MevDatabase
import com.example.data.pref.NotificationPreferencesManager
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient
import com.example.data.repository.AuthRepository
import com.example.data.repository.ChecklistRepository
import com.example.data.repository.CommesseRepository
import com.example.data.repository.CondivisioniRepository
import com.example.data.repository.FotoRepository
import com.example.data.repository.InventarioRepository
import com.example.data.repository.LavagnaRepository
import com.example.data.repository.MarketingRepository
import com.example.data.repository.PreventiviRepository
import com.example.data.repository.ProgrammazioneRepository
import com.example.data.repository.RapportiniRepository
import com.example.data.repository.RilievoRepository
import com.example.data.repository.SafetyRepository
import com.example.data.repository.SegnalazioniRepository
import com.example.ui.components.AggiornamentoAutomatico
import com.example.ui.screens.LoginScreen
import com.example.ui.theme.MevGestionaleTheme
import com.example.ui.viewmodel.AuthViewModel
import com.example.ui.viewmodel.ChecklistViewModel
import com.example.ui.viewmodel.CommesseViewModel
import com.example.ui.viewmodel.CondivisioniViewModel
import com.example.ui.viewmodel.DiagnosticsViewModel
import com.example.ui.viewmodel.FotoViewModel
import com.example.ui.viewmodel.InventarioViewModel
import com.example.ui.viewmodel.LavagnaViewModel
import com.example.ui.viewmodel.MarketingViewModel
import com.example.ui.viewmodel.NotificationViewModel
import com.example.ui.viewmodel.PreventiviViewModel
import com.example.ui.viewmodel.ProgrammazioneViewModel
import com.example.ui.viewmodel.RapportiniViewModel
import com.example.ui.viewmodel.RilievoViewModel
import com.example.ui.viewmodel.SafetyViewModel
import com.example.ui.viewmodel.SegnalazioniViewModel
import com.example.util.NotificationHelper
import kotlinx.coroutines.launch

/**
 * Single activity that owns the object graph for the app; everything below is created in onCreate
 * and kept for the activity's lifetime.
 */
class MainActivity : ComponentActivity() {

    /**
     * These lateinit fields are assigned only in onCreate; reading any of them earlier throws
     * UninitializedPropertyAccessException, which is also what the view model factories below
     * would hit if a view model were touched before onCreate.
     */
    private lateinit var sessionManager: UserSessionManager
    private lateinit var notificationPrefs: NotificationPreferencesManager
    private lateinit var database: MevDatabase
    private lateinit var apiClient: ApiClient
    private lateinit var authRepository: AuthRepository
    private lateinit var rapportiniRepository: RapportiniRepository
    private lateinit var programmazioneRepository: ProgrammazioneRepository
    private lateinit var commesseRepository: CommesseRepository
    private lateinit var preventiviRepository: PreventiviRepository
    private lateinit var inventarioRepository: InventarioRepository
    private lateinit var safetyRepository: SafetyRepository
    private lateinit var checklistRepository: ChecklistRepository
    private lateinit var segnalazioniRepository: SegnalazioniRepository
    private lateinit var marketingRepository: MarketingRepository
    private lateinit var condivisioniRepository: CondivisioniRepository
    private lateinit var lavagnaRepository: LavagnaRepository
    private lateinit var fotoRepository: FotoRepository
    private lateinit var rilievoRepository: RilievoRepository

    /**
     * The viewModels factory lambda runs only on first access, after which the framework keeps the
     * instance across configuration changes. That is why it can refer to lateinit repositories
     * that do not exist yet at construction time. The nine view models marked internal are exactly
     * the ones named by the toast collectors below, which receive this activity.
     */
    internal val authViewModel: AuthViewModel by viewModels {
        AuthViewModel.Factory(authRepository, sessionManager)
    }

    internal val rapportiniViewModel: RapportiniViewModel by viewModels {
        RapportiniViewModel.Factory(rapportiniRepository)
    }

    private val programmazioneViewModel: ProgrammazioneViewModel by viewModels {
        ProgrammazioneViewModel.Factory(programmazioneRepository)
    }

    private val commesseViewModel: CommesseViewModel by viewModels {
        CommesseViewModel.Factory(commesseRepository)
    }

    internal val preventiviViewModel: PreventiviViewModel by viewModels {
        PreventiviViewModel.Factory(preventiviRepository)
    }

    internal val inventarioViewModel: InventarioViewModel by viewModels {
        InventarioViewModel.Factory(inventarioRepository)
    }

    internal val notificationViewModel: NotificationViewModel by viewModels {
        NotificationViewModel.Factory(notificationPrefs)
    }

    private val diagnosticsViewModel: DiagnosticsViewModel by viewModels {
        // Diagnostics reuses the same session, API client and commesse repository instances as the
        // rest of the app rather than building its own.
        DiagnosticsViewModel.Factory(sessionManager, apiClient, commesseRepository)
    }

    internal val safetyViewModel: SafetyViewModel by viewModels {
        SafetyViewModel.Factory(safetyRepository)
    }

    internal val checklistViewModel: ChecklistViewModel by viewModels {
        ChecklistViewModel.Factory(checklistRepository)
    }

    private val marketingViewModel: MarketingViewModel by viewModels {
        MarketingViewModel.Factory(marketingRepository)
    }

    private val condivisioniViewModel: CondivisioniViewModel by viewModels {
        CondivisioniViewModel.Factory(condivisioniRepository)
    }

    private val lavagnaViewModel: LavagnaViewModel by viewModels {
        LavagnaViewModel.Factory(lavagnaRepository)
    }

    internal val segnalazioniViewModel: SegnalazioniViewModel by viewModels {
        SegnalazioniViewModel.Factory(segnalazioniRepository)
    }

    private val fotoViewModel: FotoViewModel by viewModels {
        FotoViewModel.Factory(fotoRepository)
    }

    internal val rilievoViewModel: RilievoViewModel by viewModels {
        // Uses applicationContext so the view model holds no reference to the activity, which it
        // outlives across configuration changes.
        RilievoViewModel.Factory(rilievoRepository, applicationContext)
    }

    /**
     * Read once in onCreate and used only as the starting value of the remembered theme state;
     * later toggles update the state and the stored preference, not this field.
     */
    private var materialYouEnabled: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen library has to be installed before super.onCreate. enableEdgeToEdge
        // then lets content draw behind the system bars.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // The session manager comes first because the Material You flag, the API client and most
        // repositories read from it.
        sessionManager = UserSessionManager(applicationContext)
        materialYouEnabled = sessionManager.isMaterialYouEnabled()
        notificationPrefs = NotificationPreferencesManager(applicationContext)
        database = MevDatabase.getDatabase(applicationContext)
        apiClient = ApiClient(sessionManager)

        // Channels are created on every start. The daily reminder alarm is scheduled only when
        // that preference is on, using the saved hour and minute.
        NotificationHelper.createNotificationChannels(applicationContext)
        if (notificationPrefs.isDailyRapportinoEnabled()) {
            NotificationHelper.scheduleDailyRapportinoAlarm(
                applicationContext,
                notificationPrefs.getDailyRapportinoHour(),
                notificationPrefs.getDailyRapportinoMinute()
            )
        }

        // Repositories all share one API client and session manager. Only rapportini,
        // programmazione, commesse and rilievo get DAOs from the local database, and rilievo also
        // gets the commessa DAO.
        authRepository = AuthRepository(apiClient, sessionManager)
        rapportiniRepository = RapportiniRepository(applicationContext, apiClient, database.rapportinoDao(), sessionManager)
        programmazioneRepository = ProgrammazioneRepository(apiClient, database.programmazioneDao(), sessionManager)
        commesseRepository = CommesseRepository(apiClient, database.commessaDao(), sessionManager)
        preventiviRepository = PreventiviRepository(apiClient, sessionManager)
        inventarioRepository = InventarioRepository(apiClient, sessionManager)
        safetyRepository = SafetyRepository(apiClient, sessionManager)
        checklistRepository = ChecklistRepository(apiClient, sessionManager)
        segnalazioniRepository = SegnalazioniRepository(apiClient, sessionManager)
        // Marketing, condivisioni and lavagna repositories take only the API client, with no
        // session manager or context.
        marketingRepository = MarketingRepository(apiClient)
        condivisioniRepository = CondivisioniRepository(apiClient)
        lavagnaRepository = LavagnaRepository(apiClient)
        fotoRepository = FotoRepository(applicationContext, apiClient, sessionManager)
        rilievoRepository = RilievoRepository(applicationContext, apiClient, database.rilievoDao(), sessionManager, database.commessaDao())

        setContent {
            // remember keeps the toggle across recompositions. After the activity is recreated,
            // onCreate reads the persisted value again, so the stored preference is what survives.
            var isMyYouActive by remember { mutableStateOf(materialYouEnabled) }

            MevGestionaleTheme(
                dynamicColor = isMyYouActive
            ) {
            // Collecting uiState makes the login-or-scaffold choice below recompose whenever the
            // auth state changes.
            val authState by authViewModel.uiState.collectAsState()
            val context = LocalContext.current

            // Toasts: each view model's toastEvent is collected from here. These effects come
            // first, so the collectors run before the start-up work below can emit.
            LaunchedEffect(Unit) { AuthToastLambda(this@MainActivity, context).run() }
            LaunchedEffect(Unit) { RapportiniToastLambda(this@MainActivity, context).run() }
            LaunchedEffect(Unit) { PreventiviToastLambda(this@MainActivity, context).run() }
            LaunchedEffect(Unit) { NotificationToastLambda(this@MainActivity, context).run() }
            LaunchedEffect(Unit) { SafetyToastLambda(this@MainActivity, context).run() }
            LaunchedEffect(Unit) { ChecklistToastLambda(this@MainActivity, context).run() }
            LaunchedEffect(Unit) { RilievoToastLambda(this@MainActivity, context).run() }
            LaunchedEffect(Unit) { InventarioToastLambda(this@MainActivity, context).run() }
            LaunchedEffect(Unit) { SegnalazioniToastLambda(this@MainActivity, context).run() }

            // Scarica i dati in background all'avvio
            LaunchedEffect(Unit) {
                rapportiniViewModel.forceSync(context)
            }
            LaunchedEffect(Unit) {
                preventiviViewModel.forceSync(context)
            }
            LaunchedEffect(Unit) {
                safetyViewModel.forceSync(context)
            }
            LaunchedEffect(Unit) {
                checklistViewModel.forceSync(context)
            }
            LaunchedEffect(Unit) {
                // Runs alongside the syncs as its own effect, keyed on Unit like them, so it runs
                // once when this composition starts.
                notificationViewModel.checkPermissions(context)
            }
            LaunchedEffect(Unit) {
                rilievoViewModel.forceSync(context)
            }
            // Predownload planimetrie e assets in background
            LaunchedEffect(Unit) {
                // Started at launch regardless of login state; the login callback starts it again
                // for the new user.
                rilievoRepository.preloadPlanimetriesInBackground(context)
            }
            // After a successful login, the profile and the preventivi user info are refreshed, and
            // the start-up loads that need a user run again, so they reflect the new user.
            if (!authState.isLoggedIn) {
                // The login screen receives only the auth view model; all post-login work is in
                // the callback.
                LoginScreen(
                    viewModel = authViewModel,
                    onLoginSuccess = {
                        authViewModel.refreshProfile()
                        preventiviViewModel.updateUserInfo()
                        rapportiniViewModel.forceSync(context)
                        safetyViewModel.forceSync(context)
                        checklistViewModel.forceSync(context)
                        inventarioViewModel.loadSessioni()
                        fotoViewModel.caricaMieiInvii()
                        lifecycleScope.launch { rilievoRepository.preloadPlanimetriesInBackground(context) }
                    }
                )
            } else {
                // Because this effect sits inside the logged-in branch, it starts each time that
                // branch enters composition, for example right after login. Keyed on Unit, it does
                // not rerun if the active user later changes while still logged in.
                LaunchedEffect(Unit) {
                    // Reads the current value at the moment the effect starts rather than the
                    // collected authState; with no active user, no reminders are scheduled.
                    val user = authViewModel.uiState.value.activeUser
                    if (user != null) {
                        // A null email becomes an empty string and a null role becomes empty, so
                        // neither can match.
                        val userEmail = user.email?.lowercase() ?: ""
                        val userRole = user.role.orEmpty().uppercase()
                        // Admin is true when any of the three checks passes. The email is compared
                        // case-insensitively to a fixed address. The role test is a substring
                        // check, so "SuperAdmin" becomes "SUPERADMIN" and matches. The name must
                        // equal a fixed string exactly.
                        val isAdmin = (userEmail == "mario.rossi@example.com") || userRole.contains("ADMIN") || (user.name == "Mario Rossi")
                        NotificationHelper.scheduleEmployeeReminders(applicationContext, isAdmin)
                    }
                }
                // Composed only while logged in, with the server URL taken from the auth state.
                AggiornamentoAutomatico(serverUrl = authState.serverUrl)
                // Every view model is passed down from here, along with the API client and the
                // rapportini repository directly. The toggle callback updates the remembered
                // state, which recomposes the theme, and persists the new value.
                MainAppScaffold(
                    authViewModel = authViewModel,
                    rapportiniViewModel = rapportiniViewModel,
                    programmazioneViewModel = programmazioneViewModel,
                    commesseViewModel = commesseViewModel,
                    preventiviViewModel = preventiviViewModel,
                    inventarioViewModel = inventarioViewModel,
                    notificationViewModel = notificationViewModel,
                    diagnosticsViewModel = diagnosticsViewModel,
                    safetyViewModel = safetyViewModel,
                    checklistViewModel = checklistViewModel,
                    segnalazioniViewModel = segnalazioniViewModel,
                    marketingViewModel = marketingViewModel,
                    condivisioniViewModel = condivisioniViewModel,
                    lavagnaViewModel = lavagnaViewModel,
                    fotoViewModel = fotoViewModel,
                    rilievoViewModel = rilievoViewModel,
                    apiClient = apiClient,
                    rapportiniRepository = rapportiniRepository,
                    isMaterialYouActive = isMyYouActive,
                    onToggleMaterialYou = { active ->
                        isMyYouActive = active
                        sessionManager.setMaterialYouEnabled(active)
                    }
                )
            }
            }
        }
    }
}
