package com.example.ui.screens

import android.content.Intent
import android.widget.Toast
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
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.AccessoTemporaneo
import com.example.data.model.ModificaAccesso
import com.example.data.model.NuovoAccesso
import com.example.data.model.PermessiAccesso
import com.example.ui.components.MevCard
import com.example.ui.components.MevPrimaryButton
import com.example.ui.components.MevStatus
import com.example.ui.components.MevStatusBadge
import com.example.ui.components.MevTopAppBar
import com.example.ui.viewmodel.CondivisioniViewModel

private val TIPI_DESTINATARIO = listOf(Scelta("altro", "Altro"), Scelta("cliente", "Cliente"), Scelta("tecnico", "Tecnico"), Scelta("fornitore", "Fornitore"))
private val DURATE = listOf(Scelta("24", "1 giorno"), Scelta("168", "7 giorni"), Scelta("720", "30 giorni"))

/**
 * Condivisioni: gli accessi temporanei (solo attivi o tutti), il modulo di un nuovo accesso con il
 * codice da inviare e, al tocco, il dettaglio con file, registro e le azioni sull'accesso.
 */
@Composable
fun CondivisioniScreen(viewModel: CondivisioniViewModel, onNavigateBack: () -> Unit) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    var modulo by remember { mutableStateOf(false) }
    var titolo by remember { mutableStateOf("") }
    var destinatario by remember { mutableStateOf("") }
    var tipo by remember { mutableStateOf("altro") }
    var messaggio by remember { mutableStateOf("") }
    var durata by remember { mutableStateOf("168") }
    var permessi by remember { mutableStateOf(PermessiAccesso()) }
    var trattativa by remember { mutableStateOf<Int?>(null) }
    LaunchedEffect(Unit) { viewModel.carica() }
    LaunchedEffect(state.avviso) { state.avviso?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show(); viewModel.consumaAvviso() } }
    val dettaglio = state.dettaglio
    val indietro = { if (dettaglio != null) viewModel.chiudiDettaglio() else onNavigateBack() }
    BackHandler(onBack = indietro)
    state.appenaCreato?.let { a ->
        AlertDialog(
            onDismissRequest = viewModel::chiudiCreato,
            title = { Text("Accesso creato") },
            text = { Text("Codice ${a.codice}\n${a.url}") },
            confirmButton = {
                TextButton(onClick = {
                    context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, "${a.titolo}\n${a.url}\nCodice: ${a.codice}"), "Condividi accesso"))
                }) { Text("Condividi") }
            },
            dismissButton = { TextButton(onClick = viewModel::chiudiCreato) { Text("Chiudi") } }
        )
    }
    Scaffold(
        topBar = {
            MevTopAppBar(
                title = dettaglio?.accesso?.titolo ?: "Condivisioni",
                navigationIcon = { IconButton(onClick = indietro) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Indietro") } },
                actions = { if (dettaglio == null) IconButton(onClick = { modulo = !modulo }) { Icon(Icons.Default.Add, contentDescription = "Nuovo accesso") } }
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            if (state.caricamento || state.caricamentoDettaglio || state.creazioneInCorso || state.azioneInCorso) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            state.errore?.let { e -> item { Text(e, color = MaterialTheme.colorScheme.error) } }
            if (dettaglio != null) {
                val a = dettaglio.accesso
                item {
                    MevCard(Modifier.fillMaxWidth()) {
                        RigaAccesso(a)
                        Text("Codice ${a.codice} · scade ${a.scadeIl.orEmpty().take(16).replace('T', ' ')}", style = MaterialTheme.typography.bodySmall)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            if (a.revocatoIl == null) OutlinedButton(onClick = { viewModel.modifica(a.id, ModificaAccesso(revoca = true), "Accesso revocato") }) { Text("Revoca") }
                            else OutlinedButton(onClick = { viewModel.modifica(a.id, ModificaAccesso(riattiva = true), "Accesso riattivato") }) { Text("Riattiva") }
                            OutlinedButton(onClick = { viewModel.modifica(a.id, ModificaAccesso(nuovoCodice = true), "Nuovo codice generato") }) { Text("Nuovo codice") }
                        }
                        OutlinedButton(onClick = { viewModel.modifica(a.id, ModificaAccesso(durataOre = 168), "Accesso prorogato di 7 giorni") }) { Text("Proroga 7 giorni") }
                    }
                }
                item { Text("File", fontWeight = FontWeight.Bold) }
                items(dettaglio.file, key = { "file-${it.id}" }) { f -> Text("${if (f.direzione == "entrata") "↓" else "↑"} ${f.nomeFile} · ${f.caricatoDa.orEmpty()}") }
                item { Text("Registro", fontWeight = FontWeight.Bold) }
                items(dettaglio.eventi) { e -> Text("${e.createdAt.orEmpty().take(16).replace('T', ' ')} ${e.evento} ${e.dettaglio.orEmpty()} ${e.ip.orEmpty()}", style = MaterialTheme.typography.bodySmall) }
                return@LazyColumn
            }
            if (modulo) item {
                MevCard(Modifier.fillMaxWidth()) {
                    OutlinedTextField(titolo, { titolo = it }, label = { Text("Titolo") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                    OutlinedTextField(destinatario, { destinatario = it }, label = { Text("Destinatario") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                    Scelte(TIPI_DESTINATARIO, tipo) { tipo = it }
                    OutlinedTextField(messaggio, { messaggio = it }, label = { Text("Messaggio") }, modifier = Modifier.fillMaxWidth())
                    Scelte(DURATE, durata) { durata = it }
                    Permesso("Può rispondere", permessi.rispondere) { permessi = permessi.copy(rispondere = it) }
                    Permesso("Può caricare file", permessi.caricare) { permessi = permessi.copy(caricare = it) }
                    Permesso("Può scaricare", permessi.scaricare) { permessi = permessi.copy(scaricare = it) }
                    if (state.trattative.isNotEmpty()) Scelte(state.trattative.map { Scelta(it.id.toString(), it.titolo) }, trattativa?.toString()) {
                        trattativa = it.toInt().takeIf { id -> id != trattativa }
                    }
                    MevPrimaryButton("Crea accesso", enabled = !state.creazioneInCorso) {
                        viewModel.crea(NuovoAccesso(titolo.trim(), destinatario.ifBlank { null }, tipo, messaggio.ifBlank { null }, durata.toInt(), permessi,
                            trattativa?.let { "trattativa" }, trattativa))
                        modulo = false
                    }
                }
            }
            item {
                Row(Modifier.toggleable(state.soloAttivi, onValueChange = { viewModel.toggleSoloAttivi() }), verticalAlignment = Alignment.CenterVertically) {
                    Text("Solo attivi", modifier = Modifier.weight(1f))
                    Switch(checked = state.soloAttivi, onCheckedChange = null)
                }
            }
            items(state.accessi.filter { !state.soloAttivi || it.stato == "attivo" }, key = { it.id }) { a ->
                MevCard(Modifier.fillMaxWidth().clickable { viewModel.apri(a.id) }) { RigaAccesso(a) }
            }
        }
    }
}

@Composable
private fun RigaAccesso(a: AccessoTemporaneo) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(a.titolo, fontWeight = FontWeight.SemiBold)
            Text("${a.destinatario ?: "—"} · ${a.usi ?: 0} accessi", style = MaterialTheme.typography.bodySmall)
        }
        MevStatusBadge(a.stato, if (a.stato == "attivo") MevStatus.SUCCESS else MevStatus.NEUTRAL)
    }
}

@Composable
private fun Scelte(scelte: List<Scelta>, scelta: String?, onScelta: (String) -> Unit) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        items(scelte) { s -> FilterChip(selected = scelta == s.k, onClick = { onScelta(s.k) }, label = { Text(s.l) }) }
    }
}

@Composable
private fun Permesso(testo: String, acceso: Boolean, onCambio: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = acceso, onCheckedChange = onCambio)
        Text(testo)
    }
}
