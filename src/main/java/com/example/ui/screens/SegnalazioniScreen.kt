/*
 * Shows the user's own reports and the shared board in one list, with a form toggled above it for
 * sending a new report. Everything shown comes from the view model's uiState; remembered local
 * state holds only the tab, whether the form is open and the draft fields. Data loads once on
 * entry, replies are marked read while the user's own list is showing, and sending goes through
 * invia, whose callback closes the form and clears part of it.
 */
package com.example.ui.screens

import androidx.activity.compose.BackHandler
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
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.components.MevCard
import com.example.ui.components.MevPrimaryButton
import com.example.ui.components.MevStatus
import com.example.ui.components.MevTopAppBar
import com.example.ui.viewmodel.SegnalazioniViewModel

/** Etichetta di ogni stato di una segnalazione. */
val ETICHETTE_STATO: Map<String?, String> = mapOf(
    "NUOVA" to "Nuova",
    "IN_LAVORAZIONE" to "In lavorazione",
    "RISOLTA" to "Risolta",
    "CHIUSA" to "Chiusa",
)

/** Colore del badge dello stato di una segnalazione. */
fun statoDi(stato: String?): MevStatus = when (stato) {
    "NUOVA" -> MevStatus.INFO
    "IN_LAVORAZIONE" -> MevStatus.WARNING
    "RISOLTA" -> MevStatus.SUCCESS
    else -> MevStatus.NEUTRAL
}

/**
 * Segnalazioni all'ufficio: le mie, con le risposte (segnate lette quando le apro), la bacheca
 * con "Anche io" e il modulo di una nuova segnalazione.
 */
@Composable
fun SegnalazioniScreen(viewModel: SegnalazioniViewModel, onNavigateBack: () -> Unit) {
    val state by viewModel.uiState.collectAsState()
    var bacheca by remember { mutableStateOf(false) }
    var modulo by remember { mutableStateOf(false) }
    var titolo by remember { mutableStateOf("") }
    var testo by remember { mutableStateOf("") }
    var categoria by remember { mutableStateOf<String?>(null) }
    var anonima by remember { mutableStateOf(false) }
    // Keyed on Unit, so the load runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.caricaTutto() }
    // Restarts whenever the tab or the unread count changes. Replies are marked read only while
    // the user's own list is shown, so replies arriving during that time are marked at once, and
    // the board tab never marks them.
    LaunchedEffect(bacheca, state.risposteNonLette) { if (!bacheca) viewModel.segnaRisposteLette() }
    // System back leaves the screen the same way as the top bar arrow.
    BackHandler(onBack = onNavigateBack)
    Scaffold(
        topBar = {
            MevTopAppBar(
                title = "Segnalazioni",
                navigationIcon = { IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Indietro") } },
                actions = { IconButton(onClick = { modulo = !modulo }) { Icon(Icons.Default.Add, contentDescription = "Nuova segnalazione") } }
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The + action only toggles this card, so a second tap hides it without clearing the
            // draft.
            if (modulo) item {
                MevCard(Modifier.fillMaxWidth()) {
                    OutlinedTextField(titolo, { titolo = it }, label = { Text("Titolo") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                    OutlinedTextField(testo, { testo = it }, label = { Text("Cosa succede?") }, minLines = 3, modifier = Modifier.fillMaxWidth())
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // A chip shows the category's etichetta, or its codice when that is null.
                        // Tapping always stores that codice, also on the chip already selected.
                        items(state.categorie) { c ->
                            FilterChip(selected = categoria == c.codice, onClick = { categoria = c.codice }, label = { Text(c.etichetta ?: c.codice) })
                        }
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Invia in anonimo", modifier = Modifier.weight(1f))
                        Switch(checked = anonima, onCheckedChange = { anonima = it })
                    }
                    // Disabled while state.invioInCorso is true. The callback given to invia hides
                    // the form and empties title and text, while categoria and anonima keep their
                    // values for the next report.
                    MevPrimaryButton("Invia", enabled = !state.invioInCorso) {
                        viewModel.invia(testo, titolo, categoria, anonima) { modulo = false; titolo = ""; testo = "" }
                    }
                }
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Two exclusive chips over the single bacheca flag: false shows the user's
                    // reports, true the board.
                    FilterChip(selected = !bacheca, onClick = { bacheca = false }, label = { Text("Le mie") })
                    FilterChip(selected = bacheca, onClick = { bacheca = true }, label = { Text("Bacheca") })
                }
            }
            // The loading bar and the error text are added above the list independently, so both
            // can show at once.
            if (state.isLoading) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            state.errorMessage?.let { e -> item { Text(e, color = MaterialTheme.colorScheme.error) } }
            val lista = if (bacheca) state.bacheca else state.mie
            // The empty message waits for loading to end, so an empty list during a load shows
            // only the bar.
            if (!state.isLoading && lista.isEmpty()) item { Text("Nessuna segnalazione") }
            // Items are keyed by id, which must be unique within the shown list for LazyColumn.
            // Both tabs use the same card content, which receives ancheIo as its action and the
            // votoInCorso state.
            items(lista, key = { it.id }) { s ->
                MevCard(Modifier.fillMaxWidth()) { SchedaBachecaMevCardContent(s, viewModel::ancheIo, state.votoInCorso)() }
            }
        }
    }
}
