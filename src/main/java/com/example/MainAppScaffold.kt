package com.example

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.unit.dp
import androidx.core.util.Consumer
import com.example.ui.components.MevCard
import com.example.ui.screens.CondivisioniScreen
import com.example.ui.screens.DiagnosticaScreen
import com.example.ui.screens.InventarioScreen
import com.example.ui.screens.MarketingLeadScreen
import com.example.ui.screens.MarketingScreen
import com.example.ui.screens.NuovoTaskLavagnaScreen
import com.example.ui.screens.SegnalazioniScreen
import com.example.ui.screens.SicurezzaScreen
import com.example.ui.screens.SpostamentiScreen
import com.example.data.model.CommessaItem
import com.example.ui.screens.rilievo.QuadroAnalisiScreen
import com.example.ui.screens.rilievo.RilievoListScreen
import com.example.ui.screens.rilievo.RilievoRiepilogoScreen
import com.example.ui.screens.rilievo.RilievoZonaScreen
import com.example.ui.screens.rilievo.RilievoZoneScreen
import com.example.ui.components.SezioneRilevamentoCantieri
import androidx.compose.foundation.layout.Column
import com.example.ui.screens.NotificheScreen
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import com.example.data.remote.ApiClient
import com.example.data.repository.RapportiniRepository
import com.example.data.model.ProgrammazioneItem
import com.example.ui.screens.CaricaFotoScreen
import com.example.ui.screens.CommesseScreen
import com.example.ui.screens.HomeScreen
import com.example.ui.screens.PreventiviScreen
import com.example.ui.screens.ProgrammazioneScreen
import com.example.ui.screens.ProfiloScreen
import com.example.ui.screens.RapportiniScreen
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

/**
 * Guscio dell'app dopo il login: la barra in basso sulle schede di [MainTabRoute] e, sopra, la
 * schermata della rotta corrente. Si parte dalla rotta indicata dalla notifica che ha aperto
 * l'app, se c'è.
 */
@Composable
fun MainAppScaffold(
    authViewModel: AuthViewModel,
    rapportiniViewModel: RapportiniViewModel,
    programmazioneViewModel: ProgrammazioneViewModel,
    commesseViewModel: CommesseViewModel,
    preventiviViewModel: PreventiviViewModel,
    inventarioViewModel: InventarioViewModel,
    notificationViewModel: NotificationViewModel,
    diagnosticsViewModel: DiagnosticsViewModel,
    safetyViewModel: SafetyViewModel,
    checklistViewModel: ChecklistViewModel,
    segnalazioniViewModel: SegnalazioniViewModel,
    marketingViewModel: MarketingViewModel,
    condivisioniViewModel: CondivisioniViewModel,
    lavagnaViewModel: LavagnaViewModel,
    fotoViewModel: FotoViewModel,
    rilievoViewModel: RilievoViewModel,
    apiClient: ApiClient,
    rapportiniRepository: RapportiniRepository,
    isMaterialYouActive: Boolean,
    onToggleMaterialYou: (Boolean) -> Unit
) {
    val activity = LocalContext.current as? Activity
    var route by rememberSaveable {
        mutableStateOf(routeIniziale(activity?.intent?.getStringExtra(NotificationHelper.EXTRA_TARGET_ROUTE)))
    }
    val tab = MainTabRoute.entries.firstOrNull { it.route == route }
        ?: MainTabRoute.RAPPORTINI.takeIf { route == ROUTE_NUOVO_RAPPORTINO }
    val commesse by commesseViewModel.uiState.collectAsState()
    val notifiche by notificationViewModel.uiState.collectAsState()
    val utente = authViewModel.uiState.collectAsState().value.activeUser
    // A notification tapped while the app is open brings its route here too.
    DisposableEffect(activity) {
        val ascolto = Consumer<Intent> { intent ->
            intent.getStringExtra(NotificationHelper.EXTRA_TARGET_ROUTE)?.let { route = routeIniziale(it) }
        }
        (activity as? ComponentActivity)?.addOnNewIntentListener(ascolto)
        onDispose { (activity as? ComponentActivity)?.removeOnNewIntentListener(ascolto) }
    }

    Scaffold(
        bottomBar = {
            NavigationBar(Modifier.testTag("schede")) {
                MainTabRoute.entries.forEach { t ->
                    NavigationBarItem(
                        selected = tab == t,
                        onClick = { route = t.route },
                        icon = { Icon(t.icon, contentDescription = null) },
                        label = { Text(t.title, maxLines = 1, overflow = TextOverflow.Ellipsis) }
                    )
                }
            }
        }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            val creaRapportino: (ProgrammazioneItem) -> Unit = { item ->
                rapportiniViewModel.prefillFromProgrammazione(item)
                route = ROUTE_NUOVO_RAPPORTINO
            }
            when (route) {
                MainTabRoute.HOME.route -> HomeScreen(authViewModel, programmazioneViewModel, rapportiniViewModel, segnalazioniViewModel, creaRapportino) {
                    IconButton(onClick = { route = ROUTE_NOTIFICHE }) {
                        BadgedBox(badge = { if (notifiche.unreadCount > 0) Badge { Text("${notifiche.unreadCount}") } }) {
                            Icon(Icons.Default.Notifications, contentDescription = "Notifiche")
                        }
                    }
                }
                MainTabRoute.PROGRAMMAZIONE.route -> ProgrammazioneScreen(programmazioneViewModel, creaRapportino)
                MainTabRoute.RAPPORTINI.route, ROUTE_NUOVO_RAPPORTINO -> RapportiniScreen(
                    rapportiniViewModel, checklistViewModel, commesse.commesseList, apriModulo = route == ROUTE_NUOVO_RAPPORTINO
                )
                MainTabRoute.COMMESSE.route -> CommesseScreen(commesseViewModel, apiClient) { route = "$ROUTE_RILIEVI/${it.id}" }
                MainTabRoute.FOTO.route -> CaricaFotoScreen(fotoViewModel)
                MainTabRoute.PREVENTIVI.route -> PreventiviScreen(preventiviViewModel)
                MainTabRoute.PROFILO.route -> ProfiloScreen(authViewModel, isMaterialYouActive, onToggleMaterialYou) { Column {
                    MevCard(Modifier.fillMaxWidth(), contentPadding = PaddingValues(vertical = 4.dp)) {
                        listOfNotNull(
                            "Sicurezza" to ROUTE_SICUREZZA,
                            "Segnalazioni" to ROUTE_SEGNALAZIONI,
                            "Inventario" to ROUTE_INVENTARIO,
                            "Condivisioni" to ROUTE_CONDIVISIONI,
                            ("Marketing" to ROUTE_MARKETING).takeIf { utente?.puoMarketingPlus() == true || utente?.marketingPiatto == true },
                            "Nuovo task lavagna" to ROUTE_LAVAGNA,
                            "Spostamenti" to ROUTE_SPOSTAMENTI,
                            "Notifiche" to ROUTE_NOTIFICHE,
                            "Diagnostica" to ROUTE_DIAGNOSTICA,
                        ).forEach { (titolo, destinazione) ->
                            ListItem(headlineContent = { Text(titolo) }, modifier = Modifier.clickable { route = destinazione })
                        }
                    }
                    SezioneRilevamentoCantieri()
                } }
                ROUTE_NOTIFICHE -> NotificheScreen(notificationViewModel, onApri = { route = routeIniziale(it) }) { route = MainTabRoute.HOME.route }
                ROUTE_DIAGNOSTICA -> DiagnosticaScreen(diagnosticsViewModel) { route = MainTabRoute.PROFILO.route }
                ROUTE_SICUREZZA -> SicurezzaScreen(safetyViewModel) { route = MainTabRoute.PROFILO.route }
                ROUTE_SEGNALAZIONI -> SegnalazioniScreen(segnalazioniViewModel) { route = MainTabRoute.PROFILO.route }
                ROUTE_INVENTARIO -> InventarioScreen(inventarioViewModel) { route = MainTabRoute.PROFILO.route }
                ROUTE_CONDIVISIONI -> CondivisioniScreen(condivisioniViewModel) { route = MainTabRoute.PROFILO.route }
                ROUTE_MARKETING -> MarketingScreen(marketingViewModel, onApriLead = { route = "$ROUTE_MARKETING/$it" }) { route = MainTabRoute.PROFILO.route }
                ROUTE_LAVAGNA -> NuovoTaskLavagnaScreen(lavagnaViewModel) { route = MainTabRoute.PROFILO.route }
                ROUTE_SPOSTAMENTI -> SpostamentiScreen(commesse.commesseList) { route = MainTabRoute.PROFILO.route }
                else -> if (route.startsWith("$ROUTE_MARKETING/")) {
                    MarketingLeadScreen(route.substringAfter('/').toInt(), marketingViewModel) { route = ROUTE_MARKETING }
                } else if (route.startsWith("$ROUTE_RILIEVI/")) {
                    RilievoRotte(route, rilievoViewModel, commesse.commesseList) { route = it }
                }
            }
        }
    }
}

const val ROUTE_NOTIFICHE = "notifiche"
const val ROUTE_DIAGNOSTICA = "diagnostica"
const val ROUTE_SICUREZZA = "sicurezza"
const val ROUTE_SEGNALAZIONI = "segnalazioni"
const val ROUTE_INVENTARIO = "inventario"
const val ROUTE_CONDIVISIONI = "condivisioni"
const val ROUTE_MARKETING = "marketing"
const val ROUTE_LAVAGNA = "lavagna"
const val ROUTE_SPOSTAMENTI = "spostamenti"

/**
 * I rilievi di una commessa: rilievi/<commessa>, poi /<rilievo> (zone), /<rilievo>/riepilogo,
 * /<rilievo>/<zona> (conteggio) e /<rilievo>/<zona>/<foto> (analisi del quadro); indietro toglie l'ultimo pezzo.
 */
const val ROUTE_RILIEVI = "rilievi"

@Composable
private fun RilievoRotte(route: String, viewModel: RilievoViewModel, commesse: List<CommessaItem>, vai: (String) -> Unit) {
    val parti = route.split('/')
    val commessa = parti[1].toInt()
    val indietro = { vai(if (parti.size == 2) MainTabRoute.COMMESSE.route else route.substringBeforeLast('/')) }
    BackHandler(onBack = indietro)
    val rilievo = parti.getOrNull(2)?.toLong() ?: 0L
    val base = "$ROUTE_RILIEVI/$commessa/$rilievo"
    when {
        parti.size == 2 -> RilievoListScreen(
            viewModel, commessa, commesse.firstOrNull { it.id == commessa }?.descrizione,
            onApriRilievo = { vai("$ROUTE_RILIEVI/$commessa/$it") }, onNavigateBack = indietro
        )
        parti.size == 3 -> RilievoZoneScreen(viewModel, rilievo, onApriZona = { vai("$base/$it") }, onRiepilogo = { vai("$base/riepilogo") }, onNavigateBack = indietro)
        parti[3] == "riepilogo" -> RilievoRiepilogoScreen(viewModel, rilievo, onNavigateBack = indietro, onInviato = { vai("$ROUTE_RILIEVI/$commessa") })
        parti.size == 4 -> RilievoZonaScreen(viewModel, rilievo, parti[3].toLong(), onApriFotoQuadro = { vai("$base/${parti[3]}/$it") }, onNavigateBack = indietro)
        else -> QuadroAnalisiScreen(viewModel, rilievo, parti[3].toLong(), parti[4].toLong(), onNavigateBack = indietro)
    }
}

/** Il modulo di un nuovo rapportino, nella scheda RAPPORTINI. */
const val ROUTE_NUOVO_RAPPORTINO = "new_rapportino"

/** La rotta di partenza: quella di una notifica, se è una scheda o il nuovo rapportino, altrimenti HOME. */
private fun routeIniziale(targetRoute: String?): String =
    targetRoute?.takeIf { t -> t == ROUTE_NUOVO_RAPPORTINO || MainTabRoute.entries.any { it.route == t } } ?: MainTabRoute.HOME.route
