/*
 * Two Compose screens built on a RilievoViewModel: a summary of one survey with its send action,
 * and a review of the devices an AI analysis found in one photo. The summary screen collects the
 * survey, its zones, rows and photos as flows and loads the catalogue for the survey's tipologia.
 * From these it derives per-entry totals grouped by section, the missing mandatory photos and the
 * zones with no data, and hands them to a top bar, a bottom bar and a list through thin wrappers
 * that turn plain values into State with rememberUpdatedState. The note lives in one MutableState
 * shared by the list's text field and the send button. The analysis screen observes one photo,
 * derives its devices and saved result from the AI JSON, and keeps a set of selected device
 * indices.
 */
package com.example.ui.screens.rilievo

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberUpdatedState
import com.example.data.model.VoceCatalogo
import com.example.ui.viewmodel.RilievoViewModel
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.local.LocalRilievo
import com.example.data.local.LocalRilievoFoto
import com.example.data.local.LocalRilievoRiga
import com.example.data.local.LocalRilievoZona
import com.example.ui.components.MevSection
import com.example.ui.components.MevTopAppBar
import com.example.ui.viewmodel.RilievoUiState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.filled.Warning
import androidx.compose.ui.text.font.FontWeight
import com.example.ui.components.MevCard
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import java.io.File
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Checkbox
import com.example.data.model.DispositivoQuadro

/**
 * Riepilogo + invio del rilievo.
 *
 * Legge in tempo reale le righe del rilievo.
 *
 *  - riquadro "obbligatori mancanti" — foto obbligatorie senza foto e zone non `generale`
 *    senza alcun dato
 *  - anteprima sezioni con quantità per voce
 *  - note libere + invio
 */
@Composable
fun RilievoRiepilogoScreen(
    viewModel: RilievoViewModel,
    rilievoLocalId: Long,
    onNavigateBack: () -> Unit,
    onInviato: () -> Unit
) {
    // collectAsState without an initial value works only on a StateFlow, so uiState always has a
    // current value; the four survey flows below start from null or empty lists until their first
    // emission.
    val uiState by viewModel.uiState.collectAsState()
    val rilievo by viewModel.osservaRilievo(rilievoLocalId).collectAsState(initial = null)
    val zone by viewModel.osservaZone(rilievoLocalId).collectAsState(initial = emptyList())
    val righe by viewModel.osservaRigheRilievo(rilievoLocalId).collectAsState(initial = emptyList())
    val foto by viewModel.osservaFoto(rilievoLocalId).collectAsState(initial = emptyList())

    // Both maps stay empty until the LaunchedEffect below loads the catalogue, so totals, sections
    // and missing photos are empty on the first frames.
    var voci by remember { mutableStateOf<Map<String, VoceCatalogo>>(emptyMap()) }
    var sezioneDi by remember { mutableStateOf<Map<String, String>>(emptyMap()) } // codice → sezione

    // Keyed on localId: on the first frame rilievo is null and the field starts as "", then when
    // the survey arrives the key changes from null to its id and the field is seeded with the
    // saved note; later changes to rilievo.note for the same id do not overwrite what the user
    // typed.
    val note = remember(rilievo?.localId) { mutableStateOf(rilievo?.note ?: "") }

    // Catalogo in memoria: voci per codice e sezione di ogni voce; le foto obbligatorie
    // sono quelle con frequente=true.
    LaunchedEffect(rilievo?.tipologia) {
        // While tipologia is null nothing is loaded; because it is the effect key, the effect runs
        // again as soon as a non-null tipologia arrives.
        val tipologia = rilievo?.tipologia ?: return@LaunchedEffect
        voci = viewModel.vociPerCodice(tipologia)
        val layout = viewModel.catalogo(tipologia)
        // Each section's entries become code → section name pairs, with "" for a section without a
        // name; toMap keeps the last pair for a repeated code, so with sections A{x, y} and B{y}
        // the result is x→A, y→B.
        sezioneDi = layout?.sezioni.orEmpty()
            .flatMap { sez -> sez.voci.orEmpty().map { it.codice to (sez.nome ?: "") } }
            .toMap()
    }

    // Riepilogo live dalle righe + obbligatori mancanti
    val totali = remember(righe, voci) { totaliPerVoce(righe, voci) }
    // groupBy keeps the order in which sections first appear in totali; entries whose code has no
    // section fall under the "" key.
    val perSezione = remember(totali, sezioneDi) {
        totali.groupBy { (voce, _) -> sezioneDi[voce.codice] ?: "" }
    }
    // An entry counts as a mandatory photo only when tipoCampo is "foto" and frequente is exactly
    // true; it is missing when no photo of the whole survey, in any zone, carries its code, and it
    // is listed by nome, or by codice when nome is null.
    val fotoObbligatorieMancanti = remember(voci, foto, zone) {
        voci.values
            .filter { it.tipoCampo == "foto" && it.frequente == true }
            .filter { voce -> foto.none { it.voceCodice == voce.codice } }
            .map { it.nome ?: it.codice }
    }
    // A zone other than "generale" is listed when none of its rows has data: a row counts only
    // with qta above zero (null taken as 0.0) or a non-blank choice or text, so a zone whose only
    // row has qta 0.0 and blank values is still listed.
    val zoneVuote = remember(zone, righe) {
        zone.filter { it.tipoZona != "generale" }
            .filter { z ->
                righe.none { r ->
                    r.zonaLocalId == z.localId &&
                        ((r.qta ?: 0.0) > 0.0 || !r.valoreScelta.isNullOrBlank() || !r.valoreTesto.isNullOrBlank())
                }
            }
            .map { it.nome }
    }
    // Photos with any uploadStato other than "inviata", null included, count as still to upload.
    val fotoNonInviate = foto.count { it.uploadStato != "inviata" }

    Scaffold(
        topBar = { riepilogoTopBar(rilievo, onNavigateBack) },
        bottomBar = {
            riepilogoBottomBar(
                viewModel, rilievoLocalId, note, onInviato,
                fotoNonInviate, uiState, zone, rilievo
            )
        }
    ) { padding ->
        riepilogoContent(
            fotoObbligatorieMancanti, zoneVuote, zone, foto,
            totali, perSezione, note, padding
        )
    }
}

/**
 * Reads the State's current value through property delegation; because the callers are
 * composables, the read happens during composition and ties their recomposition to that State.
 */
private fun readUiState(uiStateDelegate: State<RilievoUiState>): RilievoUiState {
    val state by uiStateDelegate
    return state
}

private fun readRilievo(rilievoDelegate: State<LocalRilievo?>): LocalRilievo? {
    val state by rilievoDelegate
    return state
}

private fun readZone(zoneDelegate: State<List<LocalRilievoZona>>): List<LocalRilievoZona> {
    val state by zoneDelegate
    return state
}

private fun readRighe(righeDelegate: State<List<LocalRilievoRiga>>): List<LocalRilievoRiga> {
    val state by righeDelegate
    return state
}

private fun readFoto(fotoDelegate: State<List<LocalRilievoFoto>>): List<LocalRilievoFoto> {
    val state by fotoDelegate
    return state
}

private fun readVoci(vociDelegate: MutableState<Map<String, VoceCatalogo>>): Map<String, VoceCatalogo> {
    val state by vociDelegate
    return state
}

private fun writeVoci(vociDelegate: MutableState<Map<String, VoceCatalogo>>, map: Map<String, VoceCatalogo>) {
    var state by vociDelegate
    state = map
}

private fun readSezioneDi(sezioneDiDelegate: MutableState<Map<String, String>>): Map<String, String> {
    val state by sezioneDiDelegate
    return state
}

private fun writeSezioneDi(sezioneDiDelegate: MutableState<Map<String, String>>, map: Map<String, String>) {
    var state by sezioneDiDelegate
    state = map
}

private fun readNote(noteDelegate: MutableState<String>): String {
    val state by noteDelegate
    return state
}

private fun writeNote(noteDelegate: MutableState<String>, value: String) {
    var state by noteDelegate
    state = value
}

@Composable
private fun RilievoRiepilogoTopBar(
    rilievoDelegate: State<LocalRilievo?>,
    onNavigateBack: () -> Unit,
) {
    // The subtitle is null until the survey has loaded.
    val rilievo = readRilievo(rilievoDelegate)
    MevTopAppBar(
        title = "Riepilogo rilievo",
        subtitle = rilievo?.let { "${nomeTipologia(it.tipologia)} · ${etichettaStato(it.stato, rilievo.isSynced)}" },
        navigationIcon = {
            IconButton(onClick = onNavigateBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
        },
        section = MevSection.COMMESSE,
    )
}

/**
 * Used as the Scaffold's bottom bar: the send button plus a hint about photos still to upload.
 */
@Composable
private fun RilievoRiepilogoBody(
    viewModel: RilievoViewModel,
    rilievoLocalId: Long,
    noteDelegate: MutableState<String>,
    onInviato: () -> Unit,
    fotoNonInviate: Int,
    uiStateDelegate: State<RilievoUiState>,
    zoneDelegate: State<List<LocalRilievoZona>>,
    rilievoDelegate: State<LocalRilievo?>,
) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The click saves the note first so that completaEInvia works on the latest text, then
            // calls onInviato in the same click, right after the two view-model calls return.
            Button(
                onClick = {
                    viewModel.aggiornaNote(rilievoLocalId, readNote(noteDelegate))
                    viewModel.completaEInvia(rilievoLocalId)
                    onInviato()
                },
                enabled = !readUiState(uiStateDelegate).invioInCorso && readZone(zoneDelegate).size > 1,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
            ) {
                // While invioInCorso is true the spinner takes the icon's place, and the button is
                // disabled by the same flag.
                if (readUiState(uiStateDelegate).invioInCorso) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        strokeWidth = 2.dp,
                        color = MaterialTheme.colorScheme.onPrimary,
                    )
                } else {
                    Icon(Icons.Filled.CloudUpload, contentDescription = null)
                }
                Spacer(Modifier.width(8.dp))
                // The resend label appears only when the survey is synced and its stato is
                // "inviato"; in every other case, including a survey not yet loaded, the label is
                // "Completa e invia".
                Text(
                    text = if (readRilievo(rilievoDelegate)?.isSynced == true && readRilievo(rilievoDelegate)?.stato == "inviato") "Reinvia aggiornamenti" else "Completa e invia",
                    fontSize = 16.sp,
                )
            }
            // The hint is shown only when at least one photo has not reached the "inviata" state.
            if (fotoNonInviate > 0) {
                Text(
                    text = "$fotoNonInviate foto partiranno in automatico appena c'e' rete",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp,
                    modifier = Modifier.padding(top = 4.dp),
                )
            }
        }
}

// Builds the scrollable summary list: the warnings card for missing photos and empty zones,
// the totals card, one block per section, the empty-totals notice, the note and the footer.
@Composable
internal fun RilievoRiepilogoContent(
    fotoObbligatorieMancanti: List<String>,
    zoneVuote: List<String>,
    zone: State<List<LocalRilievoZona>>,
    foto: State<List<LocalRilievoFoto>>,
    totali: List<Pair<VoceCatalogo, Double>>,
    perSezione: Map<String, List<Pair<VoceCatalogo, Double>>>,
    note: MutableState<String>,
    padding: PaddingValues,
) {
    // Items appear in this order: warnings, totals card, one title plus rows per section, the
    // empty notice, the note field and the bottom spacer.
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(padding).background(MaterialTheme.colorScheme.background),
        contentPadding = PaddingValues(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The warnings card is only a reminder: it appears when either list has entries, and the
        // send button's enabled state does not depend on them.
        if (fotoObbligatorieMancanti.isNotEmpty() || zoneVuote.isNotEmpty()) {
            item {
                MevCard(containerColor = MaterialTheme.colorScheme.error) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.Warning, null, tint = MaterialTheme.colorScheme.error)
                        Spacer(Modifier.width(8.dp))
                        Text("Da controllare prima di inviare", fontWeight = FontWeight.Bold)
                    }
                    fotoObbligatorieMancanti.forEach { Text("• Manca la foto: $it", fontSize = 13.sp) }
                    zoneVuote.forEach { Text("• Zona senza conteggi: $it", fontSize = 13.sp) }
                    Text(
                        "Puoi inviare comunque: e' solo un promemoria.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp,
                    )
                }
            }
        }

        // The totals card is always shown, even when there are no totals.
        item { MevCard { RiepilogoTotali(totali, zone, foto) } }

        // Section names are map keys, so each "sez_" title key is unique; the "" section gets a
        // title with empty text.
        perSezione.forEach { (sez, righe) ->
            item(key = "sez_$sez") { RiepilogoSectionTitle(sez) }
            // Row keys come from chiaveTotale, the entry's code prefixed with "tot_".
            items(righe, key = ::chiaveTotale) { RilievoRowItem(it) }
        }

        // The empty notice comes after the (empty) section blocks, so it shows directly under the
        // totals card.
        if (totali.isEmpty()) item { RilievoEmptyTotalsItem() }

        // The field writes into the same MutableState that the send button saves before sending.
        item { RilievoNotaItem(note) }

        item { RilievoFooterItem() }
    }
}

@Composable
private fun ColumnScope.RiepilogoTotali(
    totali: List<Pair<VoceCatalogo, Number>>,
    zone: State<List<LocalRilievoZona>>,
    foto: State<List<LocalRilievoFoto>>
) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        // The zone count shown is one less than the list size: a list of 4 zones shows "3 zone".
        Text("${zone.value.size - 1} zone", fontSize = 13.sp)
        Text("${foto.value.size} foto", fontSize = 13.sp)
        // Only "contatore" entries add to the points, and the sum is truncated to an Int:
        // quantities 2.5 and 3.0 give 5.5, shown as "5 punti".
        totali.filter { it.first.tipoCampo == "contatore" }.let { lista ->
            val tot = lista.sumOf { it.second.toDouble() }
            Text("${tot.toInt()} punti", fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
private fun RiepilogoSectionTitle(sez: String) {
    Text(
        sez,
        modifier = Modifier.padding(start = 4.dp, top = 6.dp),
        color = MaterialTheme.colorScheme.primary,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )
}

// Chiave delle righe dei totali nella lista del riepilogo
private fun chiaveTotale(voce: Pair<VoceCatalogo, Number>): Any = "tot_${voce.first.codice}"

/**
 * The field is bound directly to the shared MutableState, so every keystroke updates the note the
 * send button reads.
 */
@Composable
private fun RilievoNotaItem(note: MutableState<String>) {
    OutlinedTextField(
        value = note.value,
        onValueChange = { note.value = it },
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        label = { Text("Note finali") },
        minLines = 3
    )
}

/**
 * Schermata "Quadro di Analisi": revisione dei dispositivi rilevati dall'AI in una foto.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuadroAnalisiScreen(
    viewModel: RilievoViewModel,
    rilievoLocalId: Long,
    zonaLocalId: Long,
    fotoLocalId: Long,
    onNavigateBack: () -> Unit
) {
    val uiState by viewModel.uiState.collectAsState()
    val rilievo by viewModel.osservaRilievo(rilievoLocalId).collectAsState(initial = null)
    // The photo starts as null, so the derived lists below are empty until it is loaded.
    val fotoState by viewModel.osservaFotoById(fotoLocalId).collectAsState(initial = null)

    // Recomputed only when the photo's AI JSON changes; since the selection below is keyed on this
    // list, a new analysis result resets the selection to every index.
    val dispositivi = remember(fotoState?.aiRisultatoJson) {
        fotoState?.let { viewModel.dispositiviDaFoto(it) } ?: emptyList()
    }

    // Risultato salvato dell'analisi AI della foto
    val risultatoFoto = remember(fotoState?.aiRisultatoJson) {
        fotoState?.let { viewModel.risultatoFoto(it) }
    }

    // Indici dei dispositivi selezionati (default: tutti).
    val selezionati = remember(dispositivi) { androidx.compose.runtime.mutableStateOf(dispositivi.indices.toSet()) }
    // Starts false and resets whenever the photo's localId changes; this screen only reads it to
    // disable the device rows and show the confirmation, and passes it to the bottom bar as a
    // MutableState.
    val sincronizzazioneApplicata = remember(fotoState?.localId) { androidx.compose.runtime.mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Quadro di Analisi") },
                navigationIcon = { IconButton(onClick = onNavigateBack) { Icon(Icons.Default.ArrowBack, "Indietro") } }
            )
        },
        bottomBar = {
            QuadroAnalisiBottomBar(
                dispositivi = dispositivi,
                sincronizzazioneApplicata = sincronizzazioneApplicata,
                viewModel = viewModel,
                fotoLocalId = fotoLocalId,
                rilievoLocalId = rilievoLocalId,
                zonaLocalId = zonaLocalId,
                rilievo = rilievo,
                selezionati = selezionati,
                uiState = uiState
            )
        }
    ) { padding ->
        QuadroAnalisiBody(
            fotoState = fotoState,
            viewModel = viewModel,
            uiState = uiState,
            dispositivi = dispositivi,
            fotoLocalId = fotoLocalId,
            rilievoLocalId = rilievoLocalId,
            risultatoFoto = risultatoFoto,
            sincronizzazioneApplicata = sincronizzazioneApplicata,
            selezionati = selezionati,
            padding = padding
        )
    }
}

// List item that shows the state of the photo analysis on the summary screen:
// a message while it runs, a hint when nothing was recognised, an error with a
// retry button, or a prompt to start the analysis.
@Composable
private fun LazyItemScope.analisiStatoItem(
    dispositivi: List<DispositivoQuadro>,
    uiStateDelegate: State<RilievoUiState>,
    fotoDelegate: State<LocalRilievoFoto?>,
    viewModel: RilievoViewModel,
    fotoLocalId: Long,
    rilievoLocalId: Long
) {
    // Delegated reads during composition, so the item updates when the analysis state or the photo
    // changes.
    val uiState by uiStateDelegate
    val foto by fotoDelegate

    // Branch order matters: a running or queued analysis wins over an earlier "errore" state; a
    // photo "fatta" with devices matches no branch and shows nothing, since its devices are listed
    // below.
    when {
        // The spinner shows while the view model reports an analysis in progress or the photo is
        // queued.
        uiState.analisiInCorso || foto?.aiStato == "in_coda" -> Row(
            modifier = Modifier.padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                strokeWidth = 2.dp
            )
            Spacer(Modifier.width(10.dp))
            Text("Sto leggendo il quadro… (serve rete, 10-20 secondi)")
        }

        foto?.aiStato == "fatta" && dispositivi.isEmpty() -> Text(
            "L'AI non ha riconosciuto interruttori in questa foto. Prova una foto frontale, con lo sportello aperto e buona luce.",
            fontSize = 13.sp
        )

        // The error text falls back to "riprova" when ultimoErrore is null.
        foto?.aiStato == "errore" -> Column {
            Text(
                "Analisi non riuscita: ${foto?.ultimoErrore ?: "riprova"}",
                color = MaterialTheme.colorScheme.error,
                fontSize = 13.sp
            )
            // Riprova l'analisi sulla stessa foto.
            val onRiprova =
                remember(viewModel, fotoLocalId, rilievoLocalId) {
                    { riprovaAnalisi(viewModel, fotoLocalId, rilievoLocalId) }
                }
            Button(
                onClick = onRiprova,
                modifier = Modifier.padding(top = 8.dp)
            ) { Text("Riprova l'analisi") }
        }

        // Covers a null aiStato and any state not handled above, offering to start the analysis.
        foto?.aiStato != "fatta" -> Column {
            Text(
                "Vuoi che l'AI conti gli interruttori da questa foto? Il risultato e' una proposta: lo controlli riga per riga prima di aggiungerlo ai contatori.",
                fontSize = 13.sp
            )
            // Same remembering as the retry lambda, keyed on the same three values.
            val onAvvia =
                remember(viewModel, fotoLocalId, rilievoLocalId) {
                    { avviaAnalisi(viewModel, fotoLocalId, rilievoLocalId) }
                }
            Button(
                onClick = onAvvia,
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth()
            ) { Text("Analizza con AI") }
            Text(
                "Oppure torna indietro e conta a mano con + e −.",
                modifier = Modifier.padding(top = 6.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp
            )
        }
    }
}

/**
 * The wrappers below turn plain values into State with rememberUpdatedState, so the inner
 * composables always read the value from the latest recomposition.
 */
@Composable
private fun riepilogoTopBar(rilievo: LocalRilievo?, onNavigateBack: () -> Unit) =
    RilievoRiepilogoTopBar(rememberUpdatedState(rilievo), onNavigateBack)

/**
 * Passes uiState, the zones and the survey as State to the send bar; the note is already a
 * MutableState and is passed as is.
 */
@Composable
private fun riepilogoBottomBar(
    viewModel: RilievoViewModel,
    rilievoLocalId: Long,
    note: MutableState<String>,
    onInviato: () -> Unit,
    fotoNonInviate: Int,
    uiState: RilievoUiState,
    zone: List<LocalRilievoZona>,
    rilievo: LocalRilievo?,
) = RilievoRiepilogoBody(
    viewModel, rilievoLocalId, note, onInviato, fotoNonInviate,
    rememberUpdatedState(uiState), rememberUpdatedState(zone), rememberUpdatedState(rilievo),
)

/**
 * Only the zones and photos are wrapped, because the totals card reads them as State.
 */
@Composable
private fun riepilogoContent(
    fotoObbligatorieMancanti: List<String>,
    zoneVuote: List<String>,
    zone: List<LocalRilievoZona>,
    foto: List<LocalRilievoFoto>,
    totali: List<Pair<VoceCatalogo, Double>>,
    perSezione: Map<String, List<Pair<VoceCatalogo, Double>>>,
    note: MutableState<String>,
    padding: PaddingValues,
) = RilievoRiepilogoContent(
    fotoObbligatorieMancanti, zoneVuote, rememberUpdatedState(zone), rememberUpdatedState(foto),
    totali, perSezione, note, padding,
)

// Una voce dei totali: nome e quantità con la sua unità.
@Composable
private fun RilievoRowItem(riga: Pair<VoceCatalogo, Double>) {
    val (voce, qta) = riga
    Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(voce.nome ?: voce.codice, fontSize = 14.sp, modifier = Modifier.weight(1f))
        // The unit is empty when null, and trim drops the trailing space, so a quantity with no
        // unit shows only the number.
        Text("${formatNumeroIt(qta)} ${voce.unita ?: ""}".trim(), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
private fun RilievoEmptyTotalsItem() {
    Text(
        "Nessun conteggio ancora: apri una zona e conta le voci con + e −.",
        color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp,
    )
}

@Composable
private fun RilievoFooterItem() {
    // Leaves empty space at the end of the list, below the note field.
    Spacer(Modifier.height(24.dp))
}

// Barra in basso dell'analisi: le azioni su un'analisi con dispositivi.
@Composable
private fun QuadroAnalisiBottomBar(
    dispositivi: List<DispositivoQuadro>,
    sincronizzazioneApplicata: MutableState<Boolean>,
    viewModel: RilievoViewModel,
    fotoLocalId: Long,
    rilievoLocalId: Long,
    zonaLocalId: Long,
    rilievo: LocalRilievo?,
    selezionati: MutableState<Set<Int>>,
    uiState: RilievoUiState,
) = QuadroAnalisiActions(
    dispositivi, sincronizzazioneApplicata, viewModel, fotoLocalId, rilievoLocalId, zonaLocalId,
    rememberUpdatedState(rilievo), selezionati, rememberUpdatedState(uiState),
)

// Corpo dell'analisi: la foto con il codice quadro, lo stato dell'analisi e i dispositivi proposti da spuntare.
@Composable
private fun QuadroAnalisiBody(
    fotoState: LocalRilievoFoto?,
    viewModel: RilievoViewModel,
    uiState: RilievoUiState,
    dispositivi: List<DispositivoQuadro>,
    fotoLocalId: Long,
    rilievoLocalId: Long,
    risultatoFoto: Map<String, Any>?,
    sincronizzazioneApplicata: MutableState<Boolean>,
    selezionati: MutableState<Set<Int>>,
    padding: PaddingValues,
) {
    // Items appear in order: the photo with its code field, the analysis status, the operator note
    // if the result has one, one card per device and the confirmation text.
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(padding),
        contentPadding = PaddingValues(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item { FotoQuadro(fotoState, viewModel) }
        item { analisiStatoItem(dispositivi, rememberUpdatedState(uiState), rememberUpdatedState(fotoState), viewModel, fotoLocalId, rilievoLocalId) }
        (risultatoFoto?.get("note_per_operatore") as? String)?.let { n -> item { Text(n, fontSize = 12.sp) } }
        // Items are built by index so that each index in selezionati matches the device at the
        // same position in dispositivi.
        items(dispositivi.size) { i ->
            val d = dispositivi[i]
            // Confidence below 0.6 counts as low and gets the error accent: 0.55 is low, 0.6 is
            // not.
            val bassa = d.confidence < 0.6
            MevCard(accentColor = if (bassa) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary) {
                // Clicking adds the index to the set or removes it; the third argument becomes
                // false once sincronizzazioneApplicata is true.
                rigaDispositivoContent(
                    i in selezionati.value,
                    { selezionati.value = if (i in selezionati.value) selezionati.value - i else selezionati.value + i },
                    !sincronizzazioneApplicata.value, d, bassa,
                )
            }
        }
        // Shown only after sincronizzazioneApplicata has been set to true.
        if (sincronizzazioneApplicata.value) item { Text("Dispositivi aggiunti ai contatori della zona", fontWeight = FontWeight.Bold) }
    }
}

// La foto del quadro e il suo codice, lo stesso per tutte le foto di quel quadro.
@Composable
internal fun FotoQuadro(foto: LocalRilievoFoto?, viewModel: RilievoViewModel) {
    val f = foto
    // With no photo loaded nothing is drawn.
    if (f != null) {
        // Coil loads the image from the local file path of the photo.
        AsyncImage(
            model = File(f.pathLocale),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().height(240.dp),
            contentScale = ContentScale.Fit
        )
        // Stesso codice per ogni foto dello stesso quadro: e' cio'
        // che dice al gestionale "queste targhette stanno insieme".
        // Parte dal codice gia' salvato e si salva a ogni battuta.
        var codice by remember(f.localId) { mutableStateOf(f.quadroCodice ?: "") }
        val gia_inviata = f.uploadStato == "inviata"
        // Each keystroke uppercases the whole text and saves it at once, so typing "ab" stores
        // "AB"; editing is disabled once the photo is uploaded.
        OutlinedTextField(
            value = codice,
            onValueChange = {
                codice = it.uppercase()
                viewModel.impostaQuadroCodice(f.localId, codice)
            },
            enabled = !gia_inviata,
            label = { Text("Codice quadro") },
            supportingText = {
                Text(
                    if (gia_inviata)
                        "Foto gia' inviata: il codice si cambia dal gestionale"
                    else
                        "Stesso codice per tutte le foto di questo quadro: il gestionale le ricompone in un elenco unico",
                    fontSize = 11.sp
                )
            },
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            singleLine = true
        )
    }
}

/**
 * Starting and retrying make the same call to analizzaOra with the same ids.
 */
private fun avviaAnalisi(viewModel: RilievoViewModel, fotoLocalId: Long, rilievoLocalId: Long) =
    viewModel.analizzaOra(fotoLocalId, rilievoLocalId)

private fun riprovaAnalisi(viewModel: RilievoViewModel, fotoLocalId: Long, rilievoLocalId: Long) =
    viewModel.analizzaOra(fotoLocalId, rilievoLocalId)
