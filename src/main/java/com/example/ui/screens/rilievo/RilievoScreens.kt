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
import com.example.ui.viewmodel.RilievoViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One formatter is shared by every row. SimpleDateFormat keeps mutable state and is not
 * thread-safe, so here it is only called during composition.
 */
private val fmtData = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALY)

// Etichetta leggibile per lo stato di un rilievo; gli stati sconosciuti restano come sono.
fun etichettaStato(stato: String, synced: Boolean): String {
    // "completato" maps to two labels: "Completato" once synced, "Da inviare" while still pending
    // upload.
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
    val uiState by viewModel.uiState.collectAsState()
    val tutti by viewModel.rilievi.collectAsState(initial = emptyList())
    // With no commessaId every rilievo is listed. The filter runs again on every recomposition
    // over the collected list.
    val rilievi = if (commessaId != null) tutti.filter { it.commessaId == commessaId } else tutti
    // The counters start at 0, so the pending-sync button stays hidden until the first real count
    // arrives.
    val daInviare by viewModel.daInviare.collectAsState(initial = 0)
    val fotoDaInviare by viewModel.fotoDaInviare.collectAsState(initial = 0)

    var mostraNuovo by remember { mutableStateOf(false) }
    var daEliminare by remember { mutableStateOf<LocalRilievo?>(null) }

    // Carico il catalogo all'apertura della schermata.
    LaunchedEffect(Unit) { viewModel.caricaCatalogo() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        // Inside a commessa a null name gives an empty title rather than
                        // "Rilievi".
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
                        // Pending data or photos keep this button visible even while a sync is
                        // running. Tapping it again calls sincronizza().
                        TextButton(onClick = { viewModel.sincronizza() }) {
                            Text(
                                "Sync $daInviare dati · $fotoDaInviare foto",
                                fontSize = 12.sp,
                                color = MaterialTheme.colorScheme.primary,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                    } else if (!uiState.isSyncing) {
                        // With nothing pending and a sync in progress, no action is shown at all.
                        TextButton(onClick = { viewModel.sincronizza() }) {
                            Text("Sincronizza", fontSize = 12.sp)
                        }
                    }
                }
            )
        },
        floatingActionButton = {
            if (commessaId != null) {
                // Creating a rilievo needs a commessa, so the button appears only when commessaId
                // is set.
                FloatingActionButton(onClick = { mostraNuovo = true }) {
                    Icon(Icons.Default.Add, contentDescription = "Nuovo rilievo")
                }
            }
        }
    ) { padding ->
        if (rilievi.isEmpty()) {
            MessaggioVuoto("Nessun rilievo", "Premi + per creare il primo rilievo.", padding)
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Keying rows by id keeps each card's state attached to its rilievo when the list
                // changes.
                items(rilievi, key = { it.id }) { r ->
                    Card(
                        modifier = Modifier.fillMaxWidth().clickable { onApriRilievo(r.id) },
                        shape = RoundedCornerShape(12.dp)
                    ) {
                        Row(Modifier.padding(12.dp) , verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(
                                    "${r.tipologia} — ${r.collaudatore}",
                                    fontWeight = FontWeight.SemiBold
                                )
                                // dataEvento is read as epoch milliseconds. It is shown in the
                                // device's default time zone with Italian formatting.
                                Text(
                                    fmtData.format(Date(r.dataEvento)),
                                    fontSize = 12.sp,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                            StatoBadge(r.stato, r.synced)
                            IconButton(onClick = { daEliminare = r }) {
                                Icon(Icons.Default.Delete, contentDescription = "Elimina")
                            }
                        }
                    }
                }
                // This extra space keeps the last card from sitting under the floating button.
                item { Spacer(Modifier.height(64.dp)) }
            }
        }
    }

    // The null check is repeated here so commessaId is smart-cast to non-null for creaRilievo.
    if (mostraNuovo && commessaId != null) {
        DialogNuovoRilievo(
            catalogo = uiState.tipologie.map { it.tipologia to it.nome },
            catalogoInCaricamento = uiState.catalogoInCaricamento,
            erroreCatalogo = uiState.erroreCatalogo,
            onRiprovaCatalogo = { viewModel.caricaCatalogo(forza = true) },
            onDismiss = { mostraNuovo = false },
            onConferma = { tipologiaSel ->
                val t = tipologiaSel
                viewModel.creaRilievo(commessaId, commessaNome, t) { newId ->
                    mostraNuovo = false
                    // The dialog closes only when creaRilievo reports the new id. Then the new
                    // rilievo opens directly.
                    onApriRilievo(newId)
                }
            }
        )
    }

    daEliminare?.let { r ->
        AlertDialog(
            onDismissRequest = { daEliminare = null },
            confirmButton = {
                TextButton(onClick = { viewModel.eliminaRilievo(r) { daEliminare = null } }) {
                    Text("Elimina")
                }
            },
            dismissButton = { TextButton(onClick = { daEliminare = null }) { Text("Annulla") } },
            title = { Text("Eliminare il rilievo?") },
            text = { Text("${r.tipologia} — ${r.collaudatore}") }
        )
    }

}
