package com.example.ui.screens

import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.example.data.model.CommessaItem
import com.example.data.remote.ApiClient
import com.example.ui.components.GruppiCategoriePicker
import com.example.ui.components.MevBadgeChip
import com.example.ui.components.MevCard
import com.example.ui.components.MevSection
import com.example.ui.components.MevTopAppBar
import com.example.ui.viewmodel.CommesseCodiceComparator
import com.example.ui.viewmodel.CommesseDataComparator
import com.example.ui.viewmodel.CommesseFavoriteComparator
import com.example.ui.viewmodel.CommesseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Preferite, poi le più recenti, poi per codice. */
private val ORDINE_COMMESSE = CommesseCodiceComparator(CommesseDataComparator(CommesseFavoriteComparator()))

private fun euro(v: Double?) = "€ %,.2f".format(v ?: 0.0)

/**
 * Scheda COMMESSE: le commesse per cliente (ricerca, filtro cliente, preferite, indicatori), il
 * dettaglio di una commessa (costi, rapportini, materiali, dossier con i documenti), i clienti e
 * il catalogo articoli.
 */
@Composable
fun CommesseScreen(viewModel: CommesseViewModel, apiClient: ApiClient, onRilievi: (CommessaItem) -> Unit = {}) {
    val state by viewModel.uiState.collectAsState()
    var scheda by rememberSaveable { mutableStateOf(0) }
    var commessaId by rememberSaveable { mutableStateOf<Int?>(null) }
    var clienteId by rememberSaveable { mutableStateOf<Int?>(null) }
    // The list itself is refreshed by the view model's init: a refresh here would send the current
    // search, and the server's matches would replace the whole cache.
    LaunchedEffect(Unit) {
        viewModel.loadIndicatori()
    }
    val aperta = commessaId?.let { id -> state.commesseList.firstOrNull { it.id == id } ?: state.clientCommesse?.commesse?.firstOrNull { it.id == id } }
    if (aperta != null) {
        BackHandler { commessaId = null }
        DettaglioCommessa(viewModel, apiClient, aperta, onRilievi = { onRilievi(aperta) }) {
            viewModel.clearCommessaDettaglio(); viewModel.clearCommessaRapportini(); viewModel.clearCommessaMateriali(); viewModel.clearCommessaDossier()
            commessaId = null
        }
        return
    }
    Scaffold(
        topBar = {
            MevTopAppBar(
                title = "Commesse", section = MevSection.COMMESSE,
                actions = { IconButton(onClick = { viewModel.refreshAll() }) { Icon(Icons.Default.Refresh, contentDescription = "Aggiorna commesse") } }
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            TabRow(selectedTabIndex = scheda) {
                listOf("Commesse", "Clienti", "Articoli").forEachIndexed { i, t -> Tab(selected = scheda == i, onClick = { scheda = i }, text = { Text(t) }) }
            }
            LazyColumn(
                modifier = Modifier.fillMaxSize().testTag("commesse"),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                when (scheda) {
                    0 -> listaCommesse(viewModel, state) { commessaId = it.id }
                    1 -> clienti(viewModel, state, clienteId, { clienteId = it }) { commessaId = it.id }
                    else -> articoli(viewModel, state)
                }
            }
        }
    }
}

private fun LazyListScope.listaCommesse(
    viewModel: CommesseViewModel,
    state: com.example.ui.viewmodel.CommesseUiState,
    onApri: (CommessaItem) -> Unit
) {
    item {
        OutlinedTextField(value = state.searchQuery, onValueChange = viewModel::setSearchQuery, label = { Text("Cerca commessa") },
            singleLine = true, modifier = Modifier.fillMaxWidth())
    }
    item {
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(listOf("Tutte") + state.availableCommesseClienti) { c ->
                FilterChip(selected = state.selectedCommessaCliente == c, onClick = { viewModel.setCommessaClienteFilter(c) }, label = { Text(c) })
            }
        }
    }
    state.errorMessage?.let { e -> item { Text(e, color = MaterialTheme.colorScheme.error) } }
    val gruppi = state.filteredList.sortedWith(ORDINE_COMMESSE).groupBy { it.effectiveClienteNome }.map { (cliente, lista) ->
        GruppoCliente(cliente, cliente, lista.any { it.clientIsFavorite }, lista, lista.maxOf { it.effectiveCreatedAtMillis })
    }.sortedWith(compareByDescending<GruppoCliente> { it.preferito }.thenByDescending { it.piuRecente })
    gruppi.forEach { g ->
        item(key = "cliente-" + g.chiave) { Text(g.cliente.ifBlank { "Senza cliente" }, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold) }
        items(g.commesse, key = { it.id }) { c ->
            val ind = state.indicatori[c.id]
            MevCard(Modifier.fillMaxWidth().clickable { onApri(c) }) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("${c.effectiveCodice} · ${c.effectiveDescrizione}", fontWeight = FontWeight.SemiBold)
                        Text(listOf(c.effectiveIndirizzo, c.effectiveStato).filter { it.isNotBlank() }.joinToString(" · "), style = MaterialTheme.typography.bodySmall)
                    }
                    IconButton(onClick = { viewModel.toggleCommessaFavorite(c) }) {
                        Icon(if (c.isFavorite) Icons.Default.Star else Icons.Default.StarBorder,
                            contentDescription = if (c.isFavorite) "Togli dai preferiti" else "Aggiungi ai preferiti")
                    }
                }
                if (ind != null) Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    val chip = MaterialTheme.colorScheme.secondaryContainer
                    val testo = MaterialTheme.colorScheme.onSecondaryContainer
                    MevBadgeChip("${ind.foto} foto", containerColor = chip, contentColor = testo)
                    MevBadgeChip("${ind.note} note", containerColor = chip, contentColor = testo)
                    MevBadgeChip("${ind.documenti} doc", containerColor = chip, contentColor = testo)
                    if (ind.haLayout) MevBadgeChip("Layout", containerColor = chip, contentColor = testo)
                    if (ind.haProgetto) MevBadgeChip("Progetto", containerColor = chip, contentColor = testo)
                }
            }
        }
    }
}

private fun LazyListScope.clienti(
    viewModel: CommesseViewModel,
    state: com.example.ui.viewmodel.CommesseUiState,
    clienteId: Int?,
    onCliente: (Int?) -> Unit,
    onCommessa: (CommessaItem) -> Unit
) {
    if (clienteId != null) {
        item {
            OutlinedButton(onClick = { viewModel.clearClientData(); onCliente(null) }) { Text("Tutti i clienti") }
        }
        state.clientCommesse?.client?.let { cl -> item { Text(cl.effectiveRagioneSociale, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold) } }
        state.clientCosti?.let { k ->
            item {
                MevCard(Modifier.fillMaxWidth()) {
                    Text("Commesse: ${k.commesseTotali} · con costi: ${k.commesseConCosti}")
                    Text("Budget ${euro(k.budgetTotale)} · Costi ${euro(k.totaleCosti)}")
                    Text("Residuo ${euro(k.residuo)} · Margine ${"%.1f".format(k.marginePercent)}%")
                }
            }
        }
        items(state.clientCommesse?.commesse.orEmpty(), key = { "cc-${it.id}" }) { c ->
            MevCard(Modifier.fillMaxWidth().clickable { onCommessa(c) }) { Text("${c.effectiveCodice} · ${c.effectiveDescrizione}") }
        }
        return
    }
    item {
        OutlinedTextField(value = state.clientiSearchQuery, onValueChange = viewModel::setClientiSearchQuery, label = { Text("Cerca cliente") },
            singleLine = true, modifier = Modifier.fillMaxWidth())
    }
    items(state.filteredClientiList, key = { "cl-${it.id}-${it.effectiveRagioneSociale}" }) { cl ->
        MevCard(Modifier.fillMaxWidth().clickable {
            cl.id?.let { id -> viewModel.loadClientCommesse(id); viewModel.loadClientCosti(id); onCliente(id) }
        }) {
            Text(cl.effectiveRagioneSociale, fontWeight = FontWeight.SemiBold)
            Text(listOf(cl.citta, "${cl.commesseCount} commesse").filter { it.isNotBlank() }.joinToString(" · "), style = MaterialTheme.typography.bodySmall)
        }
    }
}

private fun LazyListScope.articoli(viewModel: CommesseViewModel, state: com.example.ui.viewmodel.CommesseUiState) {
    item {
        OutlinedTextField(value = state.articoliSearchQuery, onValueChange = viewModel::setArticoliSearchQuery, label = { Text("Cerca articolo") },
            singleLine = true, modifier = Modifier.fillMaxWidth())
    }
    item { GruppiCategoriePicker(state.articoliGruppi, state.articoliConteggi, state.selectedArticoloCategoria, viewModel::onArticoloCategoriaChange) }
    items(state.filteredArticoliList, key = { "art-" + it.codice }) { a ->
        MevCard(Modifier.fillMaxWidth()) {
            Text(a.nome, fontWeight = FontWeight.SemiBold)
            Text("${a.codice} · ${a.categoria} · ${a.giacenza}", style = MaterialTheme.typography.bodySmall)
            Text("Prezzo ${a.prezzoUnitario} · ${a.ubicazione}", style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
private fun DettaglioCommessa(viewModel: CommesseViewModel, apiClient: ApiClient, c: CommessaItem, onRilievi: () -> Unit, onChiudi: () -> Unit) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val posizioneEsito = remember { mutableStateOf("") }
    val posizioneInCorso = remember { mutableStateOf(false) }
    var errore by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(c.id) {
        viewModel.loadCommessaDettaglio(c.id)
        viewModel.loadCommessaRapportini(c.id)
        viewModel.loadCommessaMateriali(c.id)
        viewModel.loadCommessaDossier(c.id)
    }
    val scegliFile = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch {
            leggiFileSelezionato(context, uri)
                .onSuccess { (nome, mime, bytes) -> viewModel.caricaDocumentoCommessa(c.id, nome, mime, bytes) }
                .onFailure { errore = it.message }
        }
    }
    Scaffold(
        topBar = {
            MevTopAppBar(
                title = c.effectiveCodice, subtitle = c.effectiveDescrizione, section = MevSection.COMMESSE,
                navigationIcon = { IconButton(onClick = onChiudi) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Indietro") } }
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding).testTag("dettaglio_commessa"),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item {
                MevCard(Modifier.fillMaxWidth()) {
                    Text(c.effectiveClienteNome, fontWeight = FontWeight.SemiBold)
                    Text(c.effectiveIndirizzo, style = MaterialTheme.typography.bodySmall)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        OutlinedButton(onClick = onRilievi) { Text("Rilievi") }
                        OutlinedButton(
                            onClick = { posizioneInCorso.value = true; scope.launch { salvaPosizionePresa(context, posizioneEsito, c.id, posizioneInCorso) } },
                            enabled = !posizioneInCorso.value
                        ) { Text("Usa la mia posizione") }
                    }
                    if (posizioneEsito.value.isNotBlank()) Text(posizioneEsito.value, style = MaterialTheme.typography.bodySmall)
                }
            }
            item { Text("Costi", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold) }
            state.commessaDettaglio?.costi?.let { k ->
                item {
                    MevCard(Modifier.fillMaxWidth()) {
                        Text("Budget ${euro(k.budgetTotale)} · Costi ${euro(k.totaleCosti)}")
                        Text("Materiali ${euro(k.costiMateriali)} · Manodopera ${euro(k.manodoperaCosto)} (${k.oreManodopera ?: 0.0} h)")
                        Text("Residuo ${euro(k.residuo)} · Margine ${"%.1f".format(k.marginePercent ?: 0.0)}%", fontWeight = FontWeight.SemiBold)
                    }
                }
            }
            state.dettaglioError?.let { e -> item { Text(e, color = MaterialTheme.colorScheme.error) } }
            state.dossierError?.let { e -> item { Text(e, color = MaterialTheme.colorScheme.error) } }
            item { Text("Rapportini", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold) }
            items(state.commessaRapportini, key = { "r-" + it.id }) { r ->
                Text("${r.data.orEmpty()} · ${r.dipendente.orEmpty()} · ${r.oreLavorate ?: 0.0} h · ${r.attivitaSvolta.orEmpty()}", style = MaterialTheme.typography.bodySmall)
            }
            item { Text("Materiali", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold) }
            items(state.commessaMateriali, key = { "m-" + it.id }) { m ->
                Text("${m.productName.orEmpty()} · ${m.quantity ?: 0.0} ${m.unit.orEmpty()} · ${euro(m.totalValue)}", style = MaterialTheme.typography.bodySmall)
            }
            item { Text("Dossier", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold) }
            state.commessaDossier?.let { d ->
                item { Text("${d.riepilogo.foto} foto · ${d.riepilogo.note} note · ${d.riepilogo.documenti} documenti", style = MaterialTheme.typography.bodySmall) }
                items(d.foto, key = { "f-" + it.id }) { f -> Text("Foto ${f.nomeFile} · ${f.dipendente}", style = MaterialTheme.typography.bodySmall) }
                items(d.note.withIndex().toList(), key = { "n-" + it.index }) { (_, n) -> Text("${n.dipendente}: ${n.nota.orEmpty()}", style = MaterialTheme.typography.bodySmall) }
                items(d.documenti.sortedWith(TipoDocumentoComparator()), key = { "d-" + it.id }) { doc ->
                    Text(
                        "${doc.tipo}: ${doc.nome}",
                        modifier = Modifier.fillMaxWidth().clickable {
                            scope.launch {
                                withContext(Dispatchers.IO) { apriDocumentoEsito(apiClient, doc, context) }.onSuccess { file ->
                                    val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
                                    val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension) ?: "application/octet-stream"
                                    runCatching {
                                        context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, mime).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
                                    }.onFailure { errore = "Nessuna app per aprire ${doc.nome}" }
                                }.onFailure { errore = "Documento non scaricato: ${it.message}" }
                            }
                        }.padding(vertical = 6.dp),
                        color = MaterialTheme.colorScheme.primary
                    )
                }
            }
            item {
                Button(onClick = { viewModel.pulisciEsitoCaricamento(); scegliFile.launch(arrayOf("*/*")) }, enabled = !state.caricamentoDocumentoInCorso) {
                    Text("Carica documento")
                }
            }
            (state.esitoCaricamentoDocumento ?: state.erroreCaricamentoDocumento ?: errore)?.let { t -> item { Text(t, style = MaterialTheme.typography.bodySmall) } }
        }
    }
}
