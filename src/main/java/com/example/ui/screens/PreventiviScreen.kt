package com.example.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.PreventivoItem
import com.example.data.model.preventivoTotals
import com.example.ui.components.MevCard
import com.example.ui.components.MevSection
import com.example.ui.components.MevStatus
import com.example.ui.components.MevStatusBadge
import com.example.ui.components.MevTopAppBar
import com.example.ui.viewmodel.PreventiviUiState
import com.example.ui.viewmodel.PreventiviViewModel

private val STATI_PREVENTIVO = listOf("tutti" to "Tutti", "in_attesa" to "In attesa", "approvato" to "Approvato", "rifiutato" to "Rifiutato", "in_revisione" to "In revisione")

private fun tonoStato(stato: String) = when (stato) {
    "approvato" -> MevStatus.SUCCESS
    "rifiutato" -> MevStatus.ERROR
    "in_revisione" -> MevStatus.INFO
    "in_attesa" -> MevStatus.WARNING
    else -> MevStatus.NEUTRAL
}

private fun euro(v: Double?) = v?.let { "€ %,.2f".format(it) } ?: "—"

/**
 * Scheda PREVENTIVI: elenco con ricerca e filtro per stato e, al tocco, il dettaglio con righe e
 * totali. Importi e approvazione seguono i permessi dell'utente.
 */
@Composable
fun PreventiviScreen(viewModel: PreventiviViewModel) {
    val state by viewModel.uiState.collectAsState()
    LaunchedEffect(Unit) {
        viewModel.updateUserInfo()
        viewModel.loadPreventivi()
    }
    val scelto = state.selectedPreventivo
    if (scelto != null) {
        BackHandler { viewModel.clearSelection() }
        DettaglioPreventivo(viewModel, state, scelto)
        return
    }
    Scaffold(
        topBar = {
            MevTopAppBar(
                title = "Preventivi", subtitle = if (state.isClientUser) "I tuoi preventivi" else null, section = MevSection.PREVENTIVI,
                actions = { IconButton(onClick = { viewModel.loadPreventivi() }) { Icon(Icons.Default.Refresh, contentDescription = "Aggiorna preventivi") } }
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item {
                OutlinedTextField(value = state.searchQuery, onValueChange = viewModel::onSearchQueryChange, label = { Text("Cerca preventivo") },
                    singleLine = true, modifier = Modifier.fillMaxWidth())
            }
            item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(STATI_PREVENTIVO) { (k, l) ->
                        FilterChip(selected = state.selectedStato == k, onClick = { viewModel.onStatoFilterChange(k) }, label = { Text(l) })
                    }
                }
            }
            if (state.isLoading) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            state.errorMessage?.let { e -> item { Text(e, color = MaterialTheme.colorScheme.error) } }
            if (!state.isLoading && state.preventivi.isEmpty()) item { Text("Nessun preventivo") }
            items(state.preventivi, key = { it.id }) { p ->
                MevCard(Modifier.fillMaxWidth().clickable { viewModel.selectPreventivo(p) }) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text("${p.effectiveNumero} · ${p.effectiveData}", fontWeight = FontWeight.SemiBold)
                            Text(p.effectiveOggetto, style = MaterialTheme.typography.bodyMedium)
                            Text(p.effectiveClienteNome, style = MaterialTheme.typography.bodySmall)
                            if (state.canViewTotals) Text(euro(p.effectiveImporto), style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.Bold)
                        }
                        MevStatusBadge(STATI_PREVENTIVO.toMap()[p.effectiveStato] ?: p.effectiveStato, tonoStato(p.effectiveStato))
                    }
                }
            }
        }
    }
}

@Composable
private fun DettaglioPreventivo(viewModel: PreventiviViewModel, state: PreventiviUiState, p: PreventivoItem) {
    val righe = state.selectedDettaglio?.righe.orEmpty()
    Scaffold(
        topBar = {
            MevTopAppBar(
                title = p.effectiveNumero, subtitle = p.effectiveClienteNome, section = MevSection.PREVENTIVI,
                navigationIcon = { IconButton(onClick = { viewModel.clearSelection() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Indietro") } }
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item {
                Text(p.effectiveOggetto, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                MevStatusBadge(STATI_PREVENTIVO.toMap()[p.effectiveStato] ?: p.effectiveStato, tonoStato(p.effectiveStato))
            }
            if (state.isLoadingDettaglio) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            state.dettaglioError?.let { e -> item { Text(e, color = MaterialTheme.colorScheme.error) } }
            items(righe.withIndex().toList(), key = { "riga-" + it.index }) { (_, r) ->
                MevCard(Modifier.fillMaxWidth()) {
                    Text(r.descrizioneEffettiva, fontWeight = FontWeight.SemiBold)
                    Text(
                        listOfNotNull(r.qta?.let { "$it ${r.unitaMisura.orEmpty()}".trim() },
                            r.prezzoUnitario?.takeIf { state.canViewTotals }?.let { "× ${euro(it)}" }).joinToString(" "),
                        style = MaterialTheme.typography.bodySmall
                    )
                    if (state.canViewTotals && r.hasPriceInfo()) Text(euro(r.totaleCalcolato), style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.Bold)
                }
            }
            if (state.canViewTotals && state.selectedDettaglio != null) {
                val totali = preventivoTotals(p.importo ?: state.selectedDettaglio.importo, p.totale ?: state.selectedDettaglio.totale, righe)
                item {
                    MevCard(Modifier.fillMaxWidth()) {
                        Text("Imponibile ${euro(totali.netto)}")
                        Text("IVA ${euro(totali.iva)}")
                        Text("Totale ${euro(totali.lordo)}", fontWeight = FontWeight.Bold)
                    }
                }
            }
            if (state.canApprove) item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(onClick = { viewModel.updateStato(p.id, "approvato") }) { Text("Approva") }
                    OutlinedButton(onClick = { viewModel.updateStato(p.id, "rifiutato") }) { Text("Rifiuta") }
                    OutlinedButton(onClick = { viewModel.updateStato(p.id, "in_revisione") }) { Text("Revisione") }
                }
            }
        }
    }
}
