/*
 * Builds the Compose screens for site surveys: a list of surveys that can be limited to one job,
 * and a zone screen for a single survey, each with its own dialogs and small helpers. Data comes
 * from RilievoViewModel flows, which are collected as Compose state. User actions go back to the
 * view model (create, delete, sync, add, rename and delete zones) or to navigation callbacks.
 * Dialog visibility lives in remembered MutableState values: a button sets them and the confirm or
 * dismiss callbacks clear them. Status labels, badges and accent colours all come from a survey's
 * stato string plus its isSynced flag. Zone totals add up the quantities of lines whose catalog
 * item is of type "contatore".
 */
package com.example.ui.screens.rilievo

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.local.LocalRilievo
import com.example.ui.viewmodel.RilievoUiState
import com.example.ui.viewmodel.RilievoViewModel
import com.example.ui.components.MevStatus
import com.example.ui.components.MevStatusBadge
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.ui.components.MevCloseIcon
import com.example.ui.components.MevSection
import com.example.ui.components.MevTopAppBar
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.FactCheck
import androidx.compose.runtime.rememberCoroutineScope
import com.example.ui.components.MevEmptyState
import kotlinx.coroutines.launch
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import com.example.ui.components.MevCard
import androidx.compose.material.icons.filled.CloudDone
import androidx.compose.material.icons.filled.ListAlt
import androidx.compose.material3.Surface
import androidx.compose.ui.res.painterResource
import com.example.R
import com.example.data.local.LocalRilievoZona
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import com.example.data.local.LocalRilievoFoto
import com.example.data.local.LocalRilievoRiga
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.foundation.layout.FlowRowScope
import com.example.data.model.VoceCatalogo

/**
 * One shared formatter with a fixed pattern and the Italian locale. Both the list rows and the
 * richer card body format updatedAt with it, so any pattern change affects both.
 */
private val fmtData = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALY)

// Etichetta leggibile per lo stato di un rilievo; gli stati sconosciuti restano come sono.
fun etichettaStato(stato: String, synced: Boolean): String {
    // isSynced is only checked for "completato", where it picks between "Completato" and "Da
    // inviare". For every other state it is ignored, so ("inviato", false) still gives "Inviato".
    return when (stato) {
        "errore_sync" -> "Errore invio"
        "completato" -> if (synced) "Completato" else "Da inviare"
        "in_corso" -> "In corso"
        "inviato" -> "Inviato"
        else -> stato
    }
}

/**
 * Lista dei rilievi di una commessa, con avanzamento di sincronizzazione,
 * eliminazione di un rilievo e creazione di uno nuovo.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RilievoListScreen(
    viewModel: RilievoViewModel,
    commessaId: Int?,
    commessaNome: String?,
    onApriRilievo: (Long) -> Unit,
    onNavigateBack: () -> Unit
) {
    // UI state supplies the tipologie and catalog loading/error flags for the new-survey dialog,
    // and invioInCorso for the sync action.
    val uiState by viewModel.uiState.collectAsState()
    // Every local survey; the job filter on the next line runs in memory on each recomposition.
    val tutti by viewModel.rilievi.collectAsState(initial = emptyList())
    // With no job id every survey is listed. With a job id only surveys whose commessaId matches
    // appear, and only then is the add button shown.
    val rilievi = if (commessaId != null) tutti.filter { it.commessaId == commessaId } else tutti
    // Pending counts start at 0 until the first emission, so the "Sync …" label is hidden until
    // the real numbers arrive.
    val daInviare by viewModel.daInviare.collectAsState(initial = 0)
    val fotoDaInviare by viewModel.fotoDaInviare.collectAsState(initial = 0)

    // True while the new-survey dialog is open. The FAB sets it, and it is cleared on dismiss or
    // once creation reports the new id.
    var mostraNuovo by remember { mutableStateOf(false) }
    // The survey waiting for delete confirmation. A non-null value shows the AlertDialog below,
    // and each button of that dialog sets it back to null.
    var daEliminare by remember { mutableStateOf<LocalRilievo?>(null) }

    // Carico il catalogo all'apertura della schermata.
    LaunchedEffect(Unit) { viewModel.caricaCatalogo() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        // Inside a job the title is the job name, or empty when that name is null.
                        // Without a job it is the generic "Rilievi".
                        Text(if (commessaId != null) commessaNome ?: "" else "Rilievi", fontWeight = FontWeight.SemiBold)
                        if (commessaId != null) {
                            Text(
                                "Protocollo rilievi",
                                fontSize = 12.sp,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Indietro")
                    }
                },
                actions = {
                    // Avanzamento della sincronizzazione dati + foto (in tempo reale).
                    if (daInviare > 0 || fotoDaInviare > 0) {
                        // Both pending counts go into the label: with 2 records and 0 photos
                        // waiting it reads "Sync 2 dati · 0 foto". A tap starts a sync in the view
                        // model.
                        TextButton(onClick = { viewModel.sincronizzaOra() }) {
                            Text(
                                "Sync $daInviare dati · $fotoDaInviare foto",
                                fontSize = 12.sp,
                                color = MaterialTheme.colorScheme.primary,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                    } else if (!uiState.invioInCorso) {
                        // With nothing pending, a plain "Sincronizza" button appears only when no
                        // send is running. During a send with nothing pending the actions slot is
                        // left empty.
                        TextButton(onClick = { viewModel.sincronizzaOra() }) {
                            Text("Sincronizza", fontSize = 12.sp)
                        }
                    }
                }
            )
        },
        floatingActionButton = {
            if (commessaId != null) {
                // The button exists only inside a job, because creaRilievo needs a commessaId.
                FloatingActionButton(onClick = { mostraNuovo = true }) {
                    Icon(Icons.Default.Add, contentDescription = "Nuovo rilievo")
                }
            }
        }
    ) { padding ->
        if (rilievi.isEmpty()) {
            // Also shown when surveys exist but none belong to the current job.
            MessaggioVuoto("Nessun rilievo", "Premi + per creare il primo rilievo.", padding)
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Rows are keyed by localId so each card keeps its identity when surveys are
                // added, removed or reordered.
                items(rilievi, key = { it.localId }) { r ->
                    Card(
                        modifier = Modifier.fillMaxWidth().clickable { onApriRilievo(r.localId) },
                        shape = RoundedCornerShape(12.dp)
                    ) {
                        Row(Modifier.padding(12.dp) , verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(
                                    "${r.tipologia} — ${r.commessaNome}",
                                    fontWeight = FontWeight.SemiBold
                                )
                                // updatedAt is read as epoch milliseconds. It is shown in the
                                // device's default time zone with Italian formatting.
                                Text(
                                    fmtData.format(Date(r.updatedAt)),
                                    fontSize = 12.sp,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                            // The badge colour and label come from stato and isSynced through
                            // StatoBadge and etichettaStato.
                            StatoBadge(r.stato, r.isSynced)
                            // The trash icon only marks the survey for deletion; the actual delete
                            // happens in the confirmation dialog.
                            IconButton(onClick = { daEliminare = r }) {
                                Icon(Icons.Default.Delete, contentDescription = "Elimina")
                            }
                        }
                    }
                }
                // A trailing empty item so the last card can scroll clear of the floating button.
                item { Spacer(Modifier.height(64.dp)) }
            }
        }
    }

    // commessaId is checked again here so the smart-cast non-null value can be passed to
    // creaRilievo.
    if (mostraNuovo && commessaId != null) {
        // Catalog tipologie are turned into (code, name) pairs. Retry reloads the catalog, and the
        // loading/error flags come straight from the UI state.
        DialogNuovoRilievo(
            tipologie = uiState.tipologie.map { it.tipologia to it.nome },
            inCaricamento = uiState.catalogoInCaricamento,
            errore = uiState.erroreCatalogo,
            onRiprova = { viewModel.caricaCatalogo() },
            onDismiss = { mostraNuovo = false },
            onScegli = { tipologiaSel ->
                val t = tipologiaSel
                viewModel.creaRilievo(commessaId, commessaNome ?: "", t) { newId ->
                    mostraNuovo = false
                    // The dialog closes and navigation to the new survey happen only inside
                    // creaRilievo's callback, with the id it reports. Until that callback runs,
                    // the dialog stays open.
                    onApriRilievo(newId)
                }
            }
        )
    }

    // Confirm deletes by localId and then clears the pending survey. Cancel or tapping outside
    // only clears it.
    daEliminare?.let { r ->
        AlertDialog(
            onDismissRequest = { daEliminare = null },
            confirmButton = {
                TextButton(onClick = { viewModel.eliminaRilievo(r.localId); daEliminare = null }) {
                    Text("Elimina")
                }
            },
            dismissButton = { TextButton(onClick = { daEliminare = null }) { Text("Annulla") } },
            title = { Text("Eliminare il rilievo?") },
            text = { Text("${r.tipologia} — ${r.commessaNome}") }
        )
    }

}

/**
 * Takes State holders rather than plain values, so the pending counts and invioInCorso are read
 * inside this composable. When the job name is null a fixed title is used.
 */
@Composable
fun RilievoTopBar(
    commessaNome: String?,
    onNavigateBack: () -> Unit,
    viewModel: RilievoViewModel,
    daInviare: State<Int>,
    fotoDaInviare: State<Int>,
    uiState: State<RilievoUiState>
) {
    MevTopAppBar(
        section = MevSection.COMMESSE,
        subtitle = "Rilievo cantiere",
        title = commessaNome ?: "Conteggio punti a fine lavori",
        navigationIcon = { MevCloseIcon(onNavigateBack) },
        actions = {
            // The sync action is shown only while records or photos are waiting to be sent
            if (daInviare.value + fotoDaInviare.value > 0) {
                // The button is disabled while a send is running, which keeps a second sync from
                // being started on top of it.
                IconButton(
                    onClick = { viewModel.sincronizzaOra() },
                    enabled = !uiState.value.invioInCorso
                ) {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = null)
                }
            }
        }
    )
}

/**
 * Writes into the caller's MutableState to open the new-survey dialog. Without a job id nothing is
 * drawn.
 */
@Composable
fun RilievoFab(
    commessaId: Int?,
    mostraNuovo: MutableState<Boolean>
) {
    if (commessaId != null) {
        ExtendedFloatingActionButton(
            text = { Text("Nuovo rilievo") },
            icon = { Icon(Icons.Default.Add, contentDescription = null) },
            onClick = { mostraNuovo.value = true }
        )
    }
}

// Rows of the survey list, keyed by the local id, followed by a trailing spacer.
private fun LazyListScope.rilievoListItems(
    rilievi: List<LocalRilievo>,
    onApriRilievo: (Long) -> Unit,
    daEliminare: MutableState<LocalRilievo?>
) {
    // Same keying by localId as the list screen. Opening and marking for deletion are sent out
    // through the callbacks and the shared state.
    items(rilievi, key = { it.localId }) { r ->
        CardRilievo(
            r = r,
            onClick = { onApriRilievo(r.localId) },
            onElimina = { daEliminare.value = r },
        )
    }
    item { Spacer(Modifier.height(80.dp)) }
}

private fun ricaricaCatalogo(viewModel: RilievoViewModel) {
    viewModel.caricaCatalogo()
}

private fun chiudiNuovoRilievo(mostraNuovo: MutableState<Boolean>) {
    mostraNuovo.value = false
}

// Closes the "new survey" dialog, creates the survey and opens it once created.
private fun confermaNuovoRilievo(
    viewModel: RilievoViewModel,
    commessaId: Int?,
    commessaNome: String?,
    mostraNuovo: MutableState<Boolean>,
    onApriRilievo: (Long) -> Unit,
    tip: String
) {
    // The dialog is closed before creation starts, even when commessaId is null. This differs from
    // the list screen, which closes only in the creation callback.
    mostraNuovo.value = false
    // A null commessaId returns from the function here, so no survey is created. A null job name
    // is passed as an empty string.
    viewModel.creaRilievo(commessaId ?: return, commessaNome ?: "", tip) { onApriRilievo(it) }
}

private fun chiudiEliminazione(daEliminare: MutableState<LocalRilievo?>) {
    daEliminare.value = null
}

/**
 * The "stays on the server" text needs both isSynced and a remoteId. A survey marked synced but
 * with a null remoteId gets the "never sent, will be lost" warning.
 */
@Composable
private fun EliminaRilievoMessage(r: LocalRilievo) {
    Text(
        text = if (r.isSynced && r.remoteId != null) "Il rilievo resta sul gestionale: viene tolto solo dal telefono."
        else "Il rilievo non e' mai stato inviato: andra' perso."
    )
}

@Composable
private fun EliminaRilievoButton(viewModel: RilievoViewModel, r: LocalRilievo, daEliminare: MutableState<LocalRilievo?>) {
    TextButton(onClick = {
        viewModel.eliminaRilievo(r.localId)
        daEliminare.value = null
    }) {
        Text(
            text = "Elimina",
            color = MaterialTheme.colorScheme.error,
            fontWeight = FontWeight.SemiBold
        )
    }
}

@Composable
private fun AnnullaEliminaButton(daEliminare: MutableState<LocalRilievo?>) {
    // Only clears the pending survey; nothing is deleted.
    TextButton(onClick = { chiudiEliminazione(daEliminare) }) {
        Text(text = "Annulla")
    }
}

/**
 * The accent colour checks "errore_sync" first, so an error always shows red. Primary needs both
 * isSynced and "inviato"; a synced "completato" survey, for example, falls through to tertiary.
 */
@Composable
private fun CardRilievo(
        r: LocalRilievo,
        onClick: () -> Unit,
        onElimina: () -> Unit,
) {
    // Each card remembers its own menu flag, so opening one card's menu does not affect the
    // others.
    val menu = remember { mutableStateOf(false) }
    val accent =
            when {
                r.stato == "errore_sync" -> MaterialTheme.colorScheme.error
                r.isSynced && r.stato == "inviato" -> MaterialTheme.colorScheme.primary
                else -> MaterialTheme.colorScheme.tertiary
            }
    // The Box anchors the dropdown menu to the card's position.
    Box {
        // A long press opens the context menu.
        MevCard(
                modifier =
                        Modifier.combinedClickable(onClick = onClick, onLongClick = {
                            menu.value = true
                        }),
                accentColor = accent
        ) {
            // Shows the local id and the raw stato string, not the readable label from
            // etichettaStato.
            Text(text = "Rilievo #${r.localId}")
            Text(text = "Stato: ${r.stato}", style = MaterialTheme.typography.bodySmall)
        }
        DropdownMenu(
                expanded = menu.value,
                onDismissRequest = { menu.value = false }
        ) {
            // The menu is closed before onElimina runs, so it is not left open behind the
            // confirmation dialog.
            DropdownMenuItem(
                    text = { Text(text = "Elimina") },
                    onClick = {
                        menu.value = false
                        onElimina()
                    }
            )
        }
    }
}

/**
 * Matches exact, case-sensitive codes: "fv_civ", for example, is not mapped and comes back
 * unchanged.
 */
fun nomeTipologia(codice: String): String = when (codice) {
    "FV_CIV" -> "Fotovoltaico residenziale"
    "FV_IND" -> "Fotovoltaico industriale"
    "EL_CIV" -> "Elettrico civile"
    "EL_IND" -> "Elettrico industriale"
    else -> codice   // codici sconosciuti restano invariati
}
@Composable
private fun mevCardContent(r: LocalRilievo) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Weight 1f lets the text column take the remaining width, which keeps the cloud icon at
        // the end of the row.
        Column(Modifier.weight(1f)) {
            // Tipologia in grande
            Text(nomeTipologia(r.tipologia), fontWeight = FontWeight.Bold, fontSize = 15.sp)
            // Commessa (+ cliente) sopra, stato + data sotto
            Text(
                listOfNotNull(r.commessaCodice?.takeIf { it.isNotBlank() }, r.commessaNome)
                    .joinToString(" · "),
                fontSize = 13.sp,
                maxLines = 1
            )
            // The client line is shown only for a non-blank name; a null or blank name adds no
            // line.
            r.clienteNome?.takeIf { it.isNotBlank() }?.let {
                Text(it, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // The status line is the readable state plus the formatted update time. When
            // ultimoErrore is set it is appended after another " · ". Only the "errore_sync" state
            // turns the text red, so an error message on any other state stays grey.
            val base = etichettaStato(r.stato, r.isSynced) +
                " · " + fmtData.format(Date(r.updatedAt))
            Text(
                text = r.ultimoErrore?.let { "$base · $it" } ?: base,
                fontSize = 11.sp,
                color = if (r.stato == "errore_sync")
                    MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 2
            )
        }
        // The icon and its tint depend only on isSynced, not on stato.
        Icon(
            imageVector = if (r.isSynced) Icons.Filled.CloudDone else Icons.Filled.CloudOff,
            contentDescription = null,
            tint = if (r.isSynced) MaterialTheme.colorScheme.primary
            else MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/**
 * Closes the menu first and then calls onElimina, the same order as in CardRilievo.
 */
@Composable
private fun mevCardDropdownItem(onElimina: () -> Unit, menu: MutableState<Boolean>) {
    DropdownMenuItem(
        text = { Text("Elimina rilievo") },
        onClick = { menu.value = false; onElimina() },
        leadingIcon = { Icon(Icons.Filled.Delete, null) }
    )
}

/**
 * Shows the zones of one survey with point and photo counts, a plant total, and a per-zone menu
 * for rename, duplicate and delete. Survey, zones, lines and photos come from four separate view
 * model flows keyed by the survey's local id.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RilievoZoneScreen(
    viewModel: RilievoViewModel,
    rilievoLocalId: Long,
    onApriZona: (Long) -> Unit,
    onRiepilogo: () -> Unit,
    onNavigateBack: () -> Unit
) {
    // Null until the first emission; the title and zone type list use fallbacks until then.
    val rilievo by viewModel.osservaRilievo(rilievoLocalId).collectAsState(initial = null)
    val zone by viewModel.osservaZone(rilievoLocalId).collectAsState(initial = emptyList())
    val righe by viewModel.osservaRigheRilievo(rilievoLocalId).collectAsState(initial = emptyList())
    val foto by viewModel.osservaFoto(rilievoLocalId).collectAsState(initial = emptyList())
    
    // Codici delle voci di tipo "contatore" per la tipologia del rilievo.
    val vociContatore = remember { mutableStateOf<Set<String>>(emptySet()) }
    // Set by the FAB to open the new-zone dialog, and cleared when the zone has been added or the
    // dialog is dismissed.
    val mostraNuovaZona = remember { mutableStateOf(false) }
    // The zone whose menu is open. Each menu compares against this zone's localId, so at most one
    // menu is expanded at a time.
    val zonaMenu = remember { mutableStateOf<LocalRilievoZona?>(null) }
    val zonaRinomina = remember { mutableStateOf<LocalRilievoZona?>(null) }
    val zonaElimina = remember { mutableStateOf<LocalRilievoZona?>(null) }

    // Runs again whenever the survey's tipologia changes, including the first change from null to
    // a loaded value. Until it runs, the counter set is empty and every zone shows zero points.
    LaunchedEffect(rilievo?.tipologia) {
        // Keeps only the codes of catalog items whose tipoCampo is "contatore"; other field types
        // never count as points.
        rilievo?.tipologia?.let { tip ->
            vociContatore.value = viewModel.vociPerCodice(tip)
                .values.filter { it.tipoCampo == "contatore" }
                .map { it.codice }
                .toSet()
        }
    }

    // Conteggio punti e foto per zona, calcolati dai dati locali osservati.
    val puntiPerZona = remember(righe, vociContatore.value) {
        // Both righe and the counter set are keys, so the totals are recomputed when either one
        // changes.
        val contatori = vociContatore.value
        // Lines are grouped by zone local id and their quantities added, with a null qta counting
        // as 0. Two counter lines in one zone with qta 3.0 and null give 3.0.
        righe.filter { it.voceCodice in contatori }
            .groupBy { it.zonaLocalId }
            .mapValues { it.value.sumOf { r -> r.qta ?: 0.0 } }
    }
    // Photos are grouped by zone UUID, while points are grouped by zone local id. The lookups
    // below must use z.uuidClient and z.localId to match.
    val fotoPerZona = remember(foto) {
        // Counts photos per zone uuid; a zone with no photos has no entry.
        foto.groupBy { it.zonaUuid }.mapValues { it.value.size }
    }
    // Adds every group in puntiPerZona, so it is the sum over all counter lines of the survey.
    val totaleImpianto = puntiPerZona.values.sum()

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        // Falls back to "Rilievo" until the survey loads or when it has no client
                        // name.
                        Text(rilievo?.clienteNome ?: "Rilievo")
                        Text(
                            rilievo?.let { nomeTipologia(it.tipologia) } ?: "Impianto",
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurface
                        )
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Indietro")
                    }
                },
                actions = {
                    IconButton(onClick = onRiepilogo) {
                        // Opens the summary through the caller's callback.
                        Icon(Icons.Default.ListAlt, contentDescription = "Riepilogo")
                    }
                }
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { mostraNuovaZona.value = true }) {
                // Opens the new-zone dialog; the zone is created from the dialog's confirm.
                Icon(Icons.Default.Add, contentDescription = "Nuova zona")
            }
        }
    ) { padding ->
        LazyColumn(
            contentPadding = PaddingValues(16.dp),
            modifier = Modifier.padding(padding)
        ) {
            // Header item with the plant-wide totals, above the zone cards.
            item {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.secondaryContainer,
                    shape = MaterialTheme.shapes.small
                ) {
                    // Points use Italian number formatting, so a total of 12.5 shows as "12,5".
                    // The zone and photo counts are the sizes of the collected lists.
                    Text(
                        "Totale impianto: ${formatNumeroIt(totaleImpianto)} punti · ${zone.size} zone · ${foto.size} foto",
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                        modifier = Modifier.padding(12.dp).fillMaxWidth()
                    )
                }
                Spacer(Modifier.height(16.dp))
            }

            items(zone) { z ->
                Card(
                    onClick = { onApriZona(z.localId) },
                    modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp)
                ) {
                    Row(
                        modifier = Modifier.padding(16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(z.nome, fontWeight = FontWeight.Bold)
                                Spacer(Modifier.width(8.dp))
                                // The sync badge comes from the parent survey, so every zone of a
                                // survey shows the same badge.
                                val sync = statoSyncZona(rilievo)
                                // The three known sync constants map to a container colour pair
                                // and a symbol: tick for synced, circular arrow for queued, "!"
                                // for error.
                                val (bg, fg, txt) = if (sync == LocalRilievoZona.SYNC_SINCRONIZZATO)
                                    Triple(
                                        MaterialTheme.colorScheme.primaryContainer,
                                        MaterialTheme.colorScheme.onPrimaryContainer,
                                        "✓"
                                    )
                                else if (sync == LocalRilievoZona.SYNC_IN_CODA)
                                    Triple(
                                        MaterialTheme.colorScheme.tertiaryContainer,
                                        MaterialTheme.colorScheme.onTertiaryContainer,
                                        "↻"
                                    )
                                else if (sync == LocalRilievoZona.SYNC_ERRORE)
                                    Triple(
                                        MaterialTheme.colorScheme.errorContainer,
                                        MaterialTheme.colorScheme.onErrorContainer,
                                        "!"
                                    )
                                else
                                    Triple(
                                        MaterialTheme.colorScheme.surfaceVariant,
                                        MaterialTheme.colorScheme.onSurfaceVariant,
                                        sync.uppercase()
                                    )
                                Surface(
                                    color = bg,
                                    shape = MaterialTheme.shapes.extraSmall
                                ) {
                                    Text(
                                        txt,
                                        color = fg,
                                        style = MaterialTheme.typography.labelSmall,
                                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
                                    )
                                }
                            }
                            // Sotto il nome della zona: "N punti · M foto".
                            val nPunti = puntiPerZona[z.localId] ?: 0.0
                            // Points are looked up by localId and photos by uuidClient. A zone
                            // with no entry in either map shows 0.
                            val nFoto = fotoPerZona[z.uuidClient] ?: 0
                            Text(
                                "$nPunti punti · $nFoto foto",
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                        Box {
                            // Opening the menu records this zone in zonaMenu, which expands only
                            // its own DropdownMenu.
                            IconButton(onClick = { zonaMenu.value = z }) {
                                Icon(
                                    painterResource(R.drawable.ic_more_vert),
                                    contentDescription = null,
                                    tint = MaterialTheme.colorScheme.onSurface
                                )
                            }
                            // Menu della zona: apre i dialoghi di rinomina o eliminazione.
                            DropdownMenu(
                                expanded = zonaMenu.value?.localId == z.localId,
                                onDismissRequest = { zonaMenu.value = null }
                            ) {
                                // Closes the menu and then opens the rename dialog for this zone.
                                DropdownMenuItem(
                                    text = { Text("Rinomina") },
                                    onClick = {
                                        zonaMenu.value = null
                                        zonaRinomina.value = z
                                    }
                                )
                                // ZonaMenuDuplicate is called during composition, and whatever it
                                // returns is used as this item's click handler.
                                DropdownMenuItem(text = { Text("Duplica") }, onClick = ZonaMenuDuplicate(viewModel, z, zonaMenu))
                                // Closes the menu and then asks for confirmation before deleting.
                                DropdownMenuItem(
                                    text = { Text("Elimina") },
                                    onClick = {
                                        zonaMenu.value = null
                                        zonaElimina.value = z
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // ── Dialoghi zona ────────────────────────────────────────
    if (mostraNuovaZona.value) {
        // Zone types depend on the survey's tipologia. Until the survey loads, "EL_CIV" is used to
        // get the list.
        val tipi = viewModel.tipiZona(rilievo?.tipologia ?: "EL_CIV")
        // A blank name is replaced by the chosen type code. The dialog closes and navigation
        // happens only when aggiungiZona reports the new zone's id.
        DialogZona(
            "Nuova zona",
            tipi,
            "",
            { mostraNuovaZona.value = false },
            { nome, tipo ->
                viewModel.aggiungiZona(rilievoLocalId, nome.ifBlank { tipo }, tipo) { id ->
                    mostraNuovaZona.value = false
                    // Navigation to the new zone uses the id that aggiungiZona hands to its
                    // callback.
                    onApriZona(id)
                }
            }
        )
    }
    // The rename dialog starts from the zone's current name. Whatever type is picked there,
    // rinominaZona is called with a null type.
    zonaRinomina.value?.let { zona ->
        val tipi = viewModel.tipiZona(rilievo?.tipologia ?: "EL_CIV")
        DialogZona(
            "Rinomina zona",
            tipi,
            zona.nome,
            { zonaRinomina.value = null },
            { nome, tipo ->
                viewModel.rinominaZona(zona.localId, nome, null)
                zonaRinomina.value = null
            }
        )
    }
    // The confirmation text says points and photos go with the zone. Confirm calls eliminaZona and
    // closes the dialog; cancel only closes it.
    zonaElimina.value?.let { zona ->
        AlertDialog(
            onDismissRequest = { zonaElimina.value = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.eliminaZona(zona.localId)
                        zonaElimina.value = null
                    }
                ) {
                    Text(
                        "Sì, elimina",
                        color = MaterialTheme.colorScheme.error,
                        fontWeight = FontWeight.Bold
                    )
                }
            },
            dismissButton = {
                TextButton(onClick = { zonaElimina.value = null }) {
                    Text("Annulla")
                }
            },
            title = {
                Text(
                    "Eliminare la zona ${zona.nome}?",
                    color = MaterialTheme.colorScheme.error,
                    fontWeight = FontWeight.Bold
                )
            },
            text = {
                Text(
                    "La zona verrà rimossa insieme a tutti i punti e le foto.\n" +
                        "L'operazione non è reversibile."
                )
            }
        )
    }
}

// State accessors for the zone screen.
private fun rilievoOf(state: State<LocalRilievo?>): LocalRilievo? = state.value
private fun zoneOf(state: State<List<LocalRilievoZona>>): List<LocalRilievoZona> = state.value
private fun righeOf(state: State<List<LocalRilievoRiga>>): List<LocalRilievoRiga> = state.value
private fun fotoOf(state: State<List<LocalRilievoFoto>>): List<LocalRilievoFoto> = state.value
private fun vociContatoreOf(state: MutableState<Set<String>>): Set<String> = state.value
/**
 * The setters replace the held value, which triggers recomposition of anything reading that state.
 */
private fun setVociContatore(state: MutableState<Set<String>>, set: Set<String>) { state.value = set }
private fun mostraNuovaZonaOf(state: MutableState<Boolean>): Boolean = state.value
private fun setMostraNuovaZona(state: MutableState<Boolean>, v: Boolean) { state.value = v }
private fun zonaMenuOf(state: MutableState<LocalRilievoZona?>): LocalRilievoZona? = state.value
private fun setZonaMenu(state: MutableState<LocalRilievoZona?>, zona: LocalRilievoZona?) { state.value = zona }
private fun zonaRinominaOf(state: MutableState<LocalRilievoZona?>): LocalRilievoZona? = state.value
private fun setZonaRinomina(state: MutableState<LocalRilievoZona?>, zona: LocalRilievoZona?) { state.value = zona }
private fun zonaEliminaOf(state: MutableState<LocalRilievoZona?>): LocalRilievoZona? = state.value
private fun setZonaElimina(state: MutableState<LocalRilievoZona?>, zona: LocalRilievoZona?) { state.value = zona }

// ─── TOP BAR ─────────────────────────────────────────────────────────────────

@Composable
fun rilievoZoneTopBar(
    rilievoDelegate: State<LocalRilievo?>,
    onNavigateBack: () -> Unit,
    onRiepilogo: () -> Unit
) {
    // Title and subtitle are recomputed from the survey state. Before the survey loads the title
    // is "Rilievo" and the subtitle is null.
    MevTopAppBar(
        title = rilievoOf(rilievoDelegate)?.let { nomeTipologia(it.tipologia) } ?: "Rilievo",
        subtitle = rilievoOf(rilievoDelegate)?.let { r ->
            // Blank job codes are left out of the subtitle
            listOfNotNull(
                r.commessaCodice?.ifBlank { null },
                r.commessaNome
            ).joinToString(" · ")
        },
        section = MevSection.COMMESSE,
        navigationIcon = {
            IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Indietro") }
        },
        actions = {
            TextButton(onClick = onRiepilogo) { Text("PDF") }
        }
    )
}

// ─── FAB ─────────────────────────────────────────────────────────────────────

@Composable
fun rilievoZoneFab(mostraNuovaZona: MutableState<Boolean>) {
    // Opens the new-zone dialog through the shared flag.
    ExtendedFloatingActionButton(
        text = { Text("Nuova zona", fontWeight = FontWeight.Bold) },
        icon = { Icon(Icons.Default.Add, null) },
        onClick = { setMostraNuovaZona(mostraNuovaZona, true) }
    )
}

// ── Dialogs ──────────────────────────────────────────────────────────────────

private fun dismissNuovaZona(mostraNuovaZona: MutableState<Boolean>) { mostraNuovaZona.value = false }
/**
 * Closes the dialog before calling aggiungiZona and passes the name unchanged, with no blank-name
 * fallback. Navigation happens in the callback with the new id.
 */
private fun confirmNuovaZona(viewModel: RilievoViewModel, rilievoLocalId: Long, mostraNuovaZona: MutableState<Boolean>, onApriZona: (Long) -> Unit, nome: String, tipo: String?) {
    mostraNuovaZona.value = false
    viewModel.aggiungiZona(rilievoLocalId, nome, tipo) { onApriZona(it) }
}

private fun dismissRinomina(zonaRinomina: MutableState<LocalRilievoZona?>) { zonaRinomina.value = null }
/**
 * Clears the dialog and renames by localId; the tipo parameter is not forwarded.
 */
private fun confirmRinomina(viewModel: RilievoViewModel, z: LocalRilievoZona, zonaRinomina: MutableState<LocalRilievoZona?>, nome: String, tipo: String?) {
    zonaRinomina.value = null
    viewModel.rinominaZona(z.localId, nome, null)
}

private fun dismissElimina(zonaElimina: MutableState<LocalRilievoZona?>) { zonaElimina.value = null }
@Composable
private fun eliminaZonaText(z: LocalRilievoZona) { Text("Eliminare \"${z.nome}\"?") }

// ─── Bottone Elimina / Annulla ────────────────────────────────────────────────

@Composable
private fun EliminaZonaButton(
    viewModel: RilievoViewModel,
    z: LocalRilievoZona,
    zonaElimina: MutableState<LocalRilievoZona?>
) {
    // Deletes by localId and clears the pending zone in a single tap.
    TextButton(onClick = { viewModel.eliminaZona(z.localId); zonaElimina.value = null }) {
        Text("Elimina") }
}

@Composable
private fun AnnullaEliminaZonaButton(zonaElimina: MutableState<LocalRilievoZona?>) {
    TextButton(onClick = { zonaElimina.value = null }) { Text("Annulla") }
}

// ─── Dialog zona (nuova/rinomina) ─────────────────────────────────────────────

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun DialogZona(
    titolo: String,
    tipi: List<String>,
    nomeIniziale: String,
    onDismiss: () -> Unit,
    onConferma: (nome: String, tipo: String) -> Unit
) {
    // The name starts from nomeIniziale only when the dialog first enters composition. remember
    // has no key, so a later nomeIniziale is not picked up while the dialog stays shown.
    var nome by remember { mutableStateOf(nomeIniziale) }
    // No chip is selected at first. Confirming without picking one passes an empty string as the
    // type.
    var tipo by remember { mutableStateOf<String?>(null) }

    // Confirm passes the current name and type to onConferma; closing the dialog is left to the
    // caller.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton    = {
            TextButton(onClick = { onConferma(nome, tipo ?: "") }) { Text("Conferma") }
        },
        dismissButton    = { TextButton(onClick = onDismiss) { Text("Annulla") } },
        title            = { Text(titolo) },
        text = {
            Column(
                verticalArrangement   = Arrangement.spacedBy(8.dp),
                horizontalAlignment   = Alignment.Start
            ) {
                // Tapping a chip sets both the type and the name, which overwrites anything typed
                // into the description.
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Selecting a type also fills in the description
                    tipi.forEach { t ->
                        FilterChip(
                            selected = tipo == t,
                            onClick  = { tipo = t; nome = t },
                            label    = { Text(t) }
                        )
                    }
                }
                // Typing changes only the name; the selected type stays as it is.
                OutlinedTextField(
                    value         = nome,
                    onValueChange = { newVal -> nome = newVal },
                    label         = { Text("Descrizione") },
                    modifier      = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text
                    ),
                    singleLine = true
                )
            }
        }
    )
}

// Type chips of the zone dialog: one chip per type, the current type selected.
@Composable
private fun FlowRowScope.dialogZonaTipiChips(
    tipi: List<String>, tipo: MutableState<String>, nome: MutableState<String>
) {
    // The selected state and the click go through the accessor helpers, so the chips share the
    // caller's tipo and nome holders.
    tipi.forEach { t ->
        FilterChip(
            selected = dialogZonaTipo(tipo) == t,
            onClick = { dialogZonaSelezionaTipo(t, tipi, tipo, nome) },
            label = { Text(t, fontSize = 12.sp) }
        )
    }
}

// Selecting a type also renames the zone when the name is empty or still starts with a type name.
private fun dialogZonaSelezionaTipo(
    t: String,
    tipi: List<String>,
    tipo: MutableState<String>,
    nome: MutableState<String>
) {
    // The type is set first. The name is replaced only if it is blank or starts with one of the
    // type names. With types "Cucina" and "Bagno", tapping "Bagno" turns "Cucina 1" into "Bagno",
    // but leaves "Soggiorno" as it is.
    setDialogZonaTipo(tipo, t)
    if (dialogZonaNome(nome).isBlank() || tipi.any { dialogZonaNome(nome).startsWith(it) })
        setDialogZonaNome(nome, t)
}

/**
 * Disabled while the name is blank. On click it sends the current name and type read from the
 * shared holders.
 */
@Composable
private fun dialogZonaConferma(
    onConferma: (String, String) -> Unit,
    nome: MutableState<String>,
    tipo: MutableState<String>
) = TextButton(
    onClick = { onConferma(dialogZonaNome(nome), dialogZonaTipo(tipo)) },
    enabled = dialogZonaNome(nome).isNotBlank(),
    content = { Text("Conferma") }
)

@Composable
private fun dialogZonaAnnulla(onDismiss: () -> Unit) = TextButton(
    onClick = onDismiss,
    content = { Text("Annulla") }
)

// ─── Summary totals ───────────────────────────────────────────────────────────

fun totaliPerVoce(
    righe: List<LocalRilievoRiga>,
    voci: Map<String, VoceCatalogo>
): List<Pair<VoceCatalogo, Double>> {
    // Lines are grouped by catalog code, and codes missing from voci are dropped. Only "contatore"
    // and "numero" items with a non-zero total are kept, sorted by code. Lines A:2, A:null and B:0
    // give [(A, 2.0)]; B is dropped because its total is 0.
    return righe.groupBy { it.voceCodice }
        .mapNotNull { (codice, rv) ->
            val vc = voci[codice] ?: return@mapNotNull null
            // A null qta counts as 0, so opposite quantities can cancel out: lines of -1 and 1 add
            // up to 0 and that item is filtered out.
            val t = rv.sumOf { it.qta?.toDouble() ?: 0.0 }
            vc to t
        }
        .filter { (vc, t) -> (vc.tipoCampo == "contatore" || vc.tipoCampo == "numero") && t != 0.0 }
        .sortedWith(compareBy<Pair<VoceCatalogo, Double>> { it.first.codice })
}

/** Rilievo senza righe: titolo e suggerimento al centro dello spazio libero. */
@Composable
private fun MessaggioVuoto(titolo: String, sottotitolo: String, padding: PaddingValues) {
    // Fills the space inside the scaffold padding and centres the empty state. The subtitle is
    // passed as MevEmptyState's action text.
    Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
        MevEmptyState(Icons.Default.FactCheck, titolo, action = sottotitolo)
    }
}

/** Stato del rilievo come badge: inviato, da inviare, errore o in corso. */
@Composable
private fun StatoBadge(stato: String, synced: Boolean) {
    // The order of checks decides the badge: "errore_sync" first, then isSynced, then "in_corso",
    // and WARNING for anything else. An unsynced "completato" therefore gets WARNING with the
    // label "Da inviare".
    val status = when {
        stato == "errore_sync" -> MevStatus.ERROR
        synced -> MevStatus.SUCCESS
        stato == "in_corso" -> MevStatus.INFO
        else -> MevStatus.WARNING
    }
    MevStatusBadge(etichettaStato(stato, synced), status)
}

// Le zone non hanno uno stato di invio proprio: prendono quello del loro rilievo.
private fun statoSyncZona(rilievo: LocalRilievo?): String = when {
    // The error state is checked before isSynced, so a survey in "errore_sync" shows the error
    // badge even when its synced flag is set. A null survey falls to the queued state.
    rilievo?.stato == "errore_sync" -> LocalRilievoZona.SYNC_ERRORE
    rilievo?.isSynced == true -> LocalRilievoZona.SYNC_SINCRONIZZATO
    else -> LocalRilievoZona.SYNC_IN_CODA
}

// Numero all'italiana, senza decimali superflui: 12.5 → "12,5".
fun formatNumeroIt(n: Double): String = NumberFormat.getNumberInstance(Locale.ITALY).format(n)

// Accessors for the zone dialog's type and name.
private fun dialogZonaTipo(state: MutableState<String>): String = state.value
private fun setDialogZonaTipo(state: MutableState<String>, tipo: String) { state.value = tipo }
private fun dialogZonaNome(state: MutableState<String>): String = state.value
private fun setDialogZonaNome(state: MutableState<String>, nome: String) { state.value = nome }
