/*
 * Shows safety deadlines: a summary card, then one of three tabs listing courses, certificates or
 * company documents, each row with its expiry and a validity badge. All lists come from
 * SafetyViewModel's uiState, and the screen asks for reloads through refresh, through loadCorsi on
 * each search keystroke and through loadDocumenti on each type chip. Certificate rows can download
 * their PDF, which is then handed to openAttestatoPdf together with a pdf folder in the app cache.
 * A local downloadingPdf id puts a spinner on that row from the tap onward.
 */
package com.example.ui.screens

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.ui.components.MevCard
import com.example.ui.components.MevStatus
import com.example.ui.components.MevStatusBadge
import com.example.ui.components.MevTopAppBar
import com.example.ui.viewmodel.SafetyViewModel
import java.io.File
import kotlinx.coroutines.launch

/**
 * Maps the server's validity string to a badge tone: "scaduto" gives ERROR, "in_scadenza" gives
 * WARNING, and anything else, null included, gives SUCCESS.
 */
private fun tonoValidita(stato: String?) = when (stato) {
    "scaduto" -> MevStatus.ERROR
    "in_scadenza" -> MevStatus.WARNING
    else -> MevStatus.SUCCESS
}

/**
 * Sicurezza: il riepilogo delle scadenze e, per scheda, i corsi (con ricerca), gli attestati (con
 * il PDF) e i documenti dell'azienda filtrati per tipo.
 */
@Composable
fun SicurezzaScreen(viewModel: SafetyViewModel, onNavigateBack: () -> Unit) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Id of the certificate whose PDF was requested from this screen. It adds to
    // state.downloadingId so the spinner appears on the tap itself, and it is passed on to
    // openAttestatoPdf after a successful download.
    val downloadingPdf = remember { mutableStateOf<Int?>(null) }
    // The tab is a plain label string. The when below matches "Corsi" and "Attestati", and any
    // other value shows the documents.
    var scheda by remember { mutableStateOf("Corsi") }
    var ricerca by remember { mutableStateOf("") }
    var tipo by remember { mutableStateOf<String?>(null) }
    var tipi by remember { mutableStateOf(emptySet<String>()) }
    // Types seen so far only grow. Choosing a type reloads documenti with that type alone, and
    // without the union the other chips would vanish from the row. Null and blank types are left
    // out.
    tipi = tipi + state.documenti.mapNotNull { it.documentType?.takeIf(String::isNotBlank) }
    BackHandler(onBack = onNavigateBack)
    Scaffold(
        topBar = {
            MevTopAppBar(
                title = "Sicurezza",
                navigationIcon = { IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Indietro") } },
                actions = { IconButton(onClick = { viewModel.refresh() }) { Icon(Icons.Default.Refresh, contentDescription = "Aggiorna sicurezza") } }
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The summary card appears only when riepilogo is present. Its totals line shows only
            // if totali is present, and missing expiring or expired lists count as empty.
            state.riepilogo?.let { r ->
                item {
                    MevCard(Modifier.fillMaxWidth()) {
                        r.totali?.let { Text("${it.corsi} corsi · ${it.attestati} attestati · ${it.documenti} documenti", fontWeight = FontWeight.SemiBold) }
                        r.inScadenza.orEmpty().forEach { Text("In scadenza: ${it.nome} (${it.scadenza})", color = MaterialTheme.colorScheme.tertiary) }
                        r.scaduti.orEmpty().forEach { Text("Scaduto: ${it.nome} (${it.scadenza})", color = MaterialTheme.colorScheme.error) }
                    }
                }
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The three tab chips write scheda, and exactly one of them is selected at a
                    // time.
                    listOf("Corsi", "Attestati", "Documenti").forEach { s -> FilterChip(selected = scheda == s, onClick = { scheda = s }, label = { Text(s) }) }
                }
            }
            if (state.isLoading) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            state.errorMessage?.let { e -> item { Text(e, color = MaterialTheme.colorScheme.error) } }
            when (scheda) {
                "Corsi" -> {
                    item {
                        // Each keystroke reloads the courses, and a blank query is sent as null
                        // rather than as an empty or spaces-only string.
                        OutlinedTextField(ricerca, { ricerca = it; viewModel.loadCorsi(it.ifBlank { null }) }, label = { Text("Cerca corso") },
                            singleLine = true, modifier = Modifier.fillMaxWidth())
                    }
                    // Course expiry prefers expiryDate and falls back to dataScadenza.
                    items(state.corsi) { c -> Voce(c.tipoCorso.orEmpty(), c.expiryDate ?: c.dataScadenza, c.statoValidita) }
                }
                "Attestati" -> items(state.attestati) { a ->
                    Voce(a.certificationType.orEmpty(), a.expiryDate, a.statoValidita) {
                        // A certificate without an id gets no PDF action, since both the download
                        // and openAttestatoPdf take the id.
                        val id = a.id ?: return@Voce
                        // Shows a spinner if either the view model or this screen marks this id as
                        // downloading, otherwise the PDF button. On success, the result goes to
                        // openAttestatoPdf in a coroutine, with the cache pdf folder created if
                        // absent. On failure, the local id is cleared and a short toast is shown.
                        if (state.downloadingId == id || downloadingPdf.value == id) CircularProgressIndicator(Modifier.size(24.dp))
                        else TextButton(onClick = {
                            downloadingPdf.value = id
                            viewModel.downloadAttestato(id) { r ->
                                r.onSuccess { scope.launch { openAttestatoPdf(id, File(context.cacheDir, "pdf").apply { mkdirs() }, context, it, downloadingPdf) } }
                                    .onFailure { downloadingPdf.value = null; Toast.makeText(context, "PDF non disponibile", Toast.LENGTH_SHORT).show() }
                            }
                        }) { Text("PDF") }
                    }
                }
                else -> {
                    item {
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // A null entry leads the row and is labelled Tutti, and the other
                            // types follow in natural string order. Tapping any chip, Tutti
                            // included, stores it and reloads the documents for that type, or for
                            // null.
                            items(listOf<String?>(null) + tipi.sorted()) { t ->
                                FilterChip(selected = tipo == t, onClick = { tipo = t; viewModel.loadDocumenti(t) }, label = { Text(t ?: "Tutti") })
                            }
                        }
                    }
                    // Documents use documentType as the row name, with an empty name when it is
                    // null.
                    items(state.documenti) { d -> Voce(d.documentType.orEmpty(), d.expiryDate, d.statoValidita) }
                }
            }
        }
    }
}

/**
 * One row shared by the three tabs: name and expiry on the left, then the validity badge and an
 * optional action slot, which by default draws nothing.
 */
@Composable
private fun Voce(nome: String, scadenza: String?, validita: String?, azione: @Composable () -> Unit = {}) {
    MevCard(Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(nome, fontWeight = FontWeight.SemiBold)
                // A missing expiry shows as a dash.
                Text("Scadenza: ${scadenza ?: "—"}", style = MaterialTheme.typography.bodySmall)
            }
            // Underscores become spaces, so "in_scadenza" reads "in scadenza". A null validity
            // shows "valido" with the SUCCESS tone.
            MevStatusBadge(validita?.replace('_', ' ') ?: "valido", tonoValidita(validita))
            azione()
        }
    }
}
