/*
 * Lets the user review one day's stops and confirm each one, either as a construction site tied to
 * a commessa or with a free label. The day is fetched directly through ApiClient whenever the date
 * or the ricarica counter changes, and only segments of type "sosta" are kept. At most one
 * confirmation form is open at a time, identified by the stop's inizio. The form fields are
 * MutableState objects shared by all stops and refilled from the server's proposta when a stop is
 * opened. A successful confirmation closes the form and bumps ricarica to reload.
 */
package com.example.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.CommessaItem
import com.example.data.model.Segmento
import com.example.data.model.SpostamentiRisposta
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient
import com.example.ui.components.MevCard
import com.example.ui.components.MevPrimaryButton
import com.example.ui.components.MevStatus
import com.example.ui.components.MevStatusBadge
import com.example.ui.components.MevTopAppBar
import java.time.LocalDate
import kotlinx.coroutines.launch

/**
 * Stop kinds offered by the form: the first value of each Scelta is what gets stored in tipo, and
 * the second is the chip text. Only "cantiere" switches the form to commessa selection.
 */
private val TIPI_SOSTA = listOf(Scelta("cantiere", "Cantiere"), Scelta("sede", "Sede"), Scelta("fornitore", "Fornitore"), Scelta("pausa", "Pausa"), Scelta("altro", "Altro"))

/**
 * Keeps the hh:mm part of an ISO date-time, so "…T08:15:30" gives "08:15". A string without 'T' is
 * kept whole and then cut to five characters.
 */
private fun ora(iso: String) = iso.substringAfter('T').take(5)

/**
 * Spostamenti della giornata: le soste ricostruite dalle posizioni, con la proposta del server, e
 * la conferma di ognuna (cantiere con la sua commessa, oppure un'etichetta libera).
 */
@Composable
fun SpostamentiScreen(commesse: List<CommessaItem>, onNavigateBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var giorno by remember { mutableStateOf(LocalDate.now()) }
    // Bumped after a confirmation only to restart the load effect for the same day.
    var ricarica by remember { mutableIntStateOf(0) }
    var risposta by remember { mutableStateOf<SpostamentiRisposta?>(null) }
    var caricamento by remember { mutableStateOf(false) }
    // inizio of the stop whose form is open, or null. Opening another stop replaces it, so only
    // one form shows.
    var aperta by remember { mutableStateOf<String?>(null) }
    // The form fields are held here rather than inside the form, so they survive recomposition and
    // serve whichever stop is open.
    val tipo = remember { mutableStateOf("cantiere") }
    val commessaId = remember { mutableStateOf<Int?>(null) }
    val commessaNome = remember { mutableStateOf("") }
    val etichettaLibera = remember { mutableStateOf("") }
    val aggiornaCoordinate = remember { mutableStateOf(false) }
    val messaggio = remember { mutableStateOf<String?>(null) }
    val inCorso = remember { mutableStateOf(false) }
    val cerca = remember { mutableStateOf("") }
    // Restarts on a new day or a bumped ricarica, which cancels a load still running for the
    // previous key. A thrown error leaves risposta null and shows its message, or a fallback text
    // when it has none. A response without a body also leaves risposta null, but with no message.
    LaunchedEffect(giorno, ricarica) {
        caricamento = true
        messaggio.value = null
        risposta = runCatching { ApiClient(UserSessionManager(context)).apiService.getSpostamenti(giorno.toString()).body()?.data }
            .onFailure { messaggio.value = it.message ?: "Errore di rete" }.getOrNull()
        caricamento = false
    }
    BackHandler(onBack = onNavigateBack)
    Scaffold(
        topBar = {
            MevTopAppBar(
                title = "Spostamenti", subtitle = giorno.toString(),
                navigationIcon = { IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Indietro") } },
                actions = {
                    IconButton(onClick = { giorno = giorno.minusDays(1) }) { Icon(Icons.Default.ChevronLeft, contentDescription = "Giorno prima") }
                    IconButton(onClick = { giorno = giorno.plusDays(1) }) { Icon(Icons.Default.ChevronRight, contentDescription = "Giorno dopo") }
                }
            )
        }
    ) { padding ->
        val soste = risposta?.segmenti.orEmpty().filter { it.tipo == "sosta" }
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            if (caricamento) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            messaggio.value?.let { m -> item { Text(m, color = MaterialTheme.colorScheme.error) } }
            // kmTotali is printed with one decimal in the default locale, so 12.34 becomes 12.3,
            // or 12,3 under an Italian locale.
            risposta?.riepilogo?.let { r ->
                item { Text("${r.soste} soste · ${r.daConfermare} da confermare · %.1f km".format(r.kmTotali), fontWeight = FontWeight.SemiBold) }
            }
            // The empty message waits for the load to finish, so it never shows together with the
            // progress bar.
            if (!caricamento && soste.isEmpty()) item { Text("Nessuna sosta in questa giornata") }
            // Rows are keyed by each stop's inizio, the same value aperta compares against. This
            // way the open form and the row state follow their stop when the list reloads.
            items(soste.size, key = ConfermaSostaItemsKey({ (it as Segmento).inizio }, soste),
                contentType = ConfermaSostaItemsContentType(ConfermaSostaItemsNullContent, soste)) { i ->
                val s = soste[i]
                // Only unconfirmed stops react to taps. Opening one refills the shared fields from
                // the server's proposta: the kind defaults to cantiere, the commessa id and name
                // come from the proposta when there is one, and the free label is cleared.
                MevCard(Modifier.fillMaxWidth().clickable(enabled = s.confermata == null) {
                    aperta = s.inizio
                    tipo.value = s.proposta?.tipo ?: "cantiere"
                    commessaId.value = s.proposta?.commessaId
                    commessaNome.value = s.proposta?.etichetta.orEmpty()
                    etichettaLibera.value = ""
                }) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Shows the time range and duration. A confirmed stop also gets a success
                        // badge with its label, or with its kind when the label is null.
                        Text("${ora(s.inizio)}–${ora(s.fine)} · ${s.minuti} min", Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                        s.confermata?.let { MevStatusBadge(it.etichetta ?: it.tipo, MevStatus.SUCCESS) }
                    }
                    // The place name prefers the nearest known location, then the proposta's
                    // label.
                    Text(s.luogoVicino?.nome ?: s.proposta?.etichetta ?: "Luogo sconosciuto", style = MaterialTheme.typography.bodySmall)
                    // The form shows only for the open stop, and only while it is unconfirmed.
                    // Confirming sets inCorso first, which disables the button, then runs
                    // confermaSostaInvio in the screen's scope with cantiere passed as a flag. Its
                    // callback closes the form and bumps ricarica to reload the day.
                    if (aperta == s.inizio && s.confermata == null) ModuloConferma(s, commesse, tipo, commessaId, commessaNome, etichettaLibera, aggiornaCoordinate, cerca, inCorso.value) {
                        inCorso.value = true
                        scope.launch {
                            confermaSostaInvio(context, s, tipo.value == "cantiere", tipo, commessaId, commessaNome, etichettaLibera, aggiornaCoordinate,
                                messaggio, inCorso) { aperta = null; ricarica++ }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Confirmation form for one stop. It writes straight into the shared states it is given, does no
 * network work itself and reports the button tap through onConferma.
 */
@Composable
private fun ModuloConferma(
    s: Segmento, commesse: List<CommessaItem>,
    tipo: MutableState<String>, commessaId: MutableState<Int?>,
    commessaNome: MutableState<String>, etichettaLibera: MutableState<String>,
    aggiornaCoordinate: MutableState<Boolean>, cerca: MutableState<String>,
    inCorso: Boolean, onConferma: () -> Unit,
) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        items(TIPI_SOSTA) { t -> FilterChip(selected = tipo.value == t.k, onClick = { tipo.value = t.k }, label = { Text(t.l) }) }
    }
    // Kind cantiere asks for a commessa, and every other kind asks only for a free label.
    if (tipo.value == "cantiere") {
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Candidate commesse for this stop, each shown with its nome and metri. Tapping one
            // stores its id and name.
            items(s.candidati) { c ->
                FilterChip(selected = commessaId.value == c.commessaId, onClick = { commessaId.value = c.commessaId; commessaNome.value = c.nome },
                    label = { Text("${c.nome} · ${c.metri} m") })
            }
        }
        OutlinedTextField(cerca.value, { cerca.value = it }, label = { Text("Cerca commessa") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        // The search starts at two characters and matches codice and descrizione joined by a
        // space, ignoring case, showing at most five hits: "lu" finds "C01 Illuminazione". A hit
        // is stored through selezioneCommessaEtichetta with the label "codice · descrizione".
        if (cerca.value.length >= 2) commesse.filter { "${it.codice} ${it.descrizione}".contains(cerca.value, true) }.take(5).forEach { c ->
            Text("${c.codice} · ${c.descrizione}", Modifier.fillMaxWidth().clickable {
                selezioneCommessaEtichetta(c, { "${it.codice} · ${it.descrizione}" }, commessaId, commessaNome, cerca)
            }.padding(8.dp))
        }
        // Shows the chosen commessa name, or "scegli" while it is blank.
        Text("Commessa: ${commessaNome.value.ifBlank { "scegli" }}", style = MaterialTheme.typography.bodySmall)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = aggiornaCoordinate.value, onCheckedChange = { aggiornaCoordinate.value = it })
            Text("Usa questo punto come posizione della commessa")
        }
    } else {
        OutlinedTextField(etichettaLibera.value, { etichettaLibera.value = it }, label = { Text("Etichetta") }, singleLine = true, modifier = Modifier.fillMaxWidth())
    }
    // Disabled while a confirmation is in progress, so the same stop cannot be sent twice from
    // this button.
    MevPrimaryButton("Conferma sosta", enabled = !inCorso, onClick = onConferma)
}
