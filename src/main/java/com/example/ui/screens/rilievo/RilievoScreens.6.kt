package com.example.ui.screens.rilievo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ListAlt
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.data.local.LocalRilievoZona
import com.example.ui.viewmodel.RilievoViewModel

/**
 * Zone list for one survey, with per-zone point and photo counts, a header total, and dialogs to
 * create, rename and delete zones. Selecting or creating a zone calls onApriZona with its local
 * id.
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
    val rilievo by viewModel.osservaRilievo(rilievoLocalId).collectAsState(initial = null)
    val zone by viewModel.osservaZone(rilievoLocalId).collectAsState(initial = emptyList())
    val righe by viewModel.osservaRigheRilievo(rilievoLocalId).collectAsState(initial = emptyList())
    val foto by viewModel.osservaFoto(rilievoLocalId).collectAsState(initial = emptyList())
    
    // Codici delle voci di tipo "contatore" per la tipologia del rilievo.
    val vociContatore = remember { mutableStateOf<Set<String>>(emptySet()) }
    val mostraNuovaZona = remember { mutableStateOf(false) }
    val zonaMenu = remember { mutableStateOf<LocalRilievoZona?>(null) }
    val zonaRinomina = remember { mutableStateOf<LocalRilievoZona?>(null) }
    val zonaElimina = remember { mutableStateOf<LocalRilievoZona?>(null) }

    // Keyed on the typology, so the counter codes reload when it changes. While the survey is
    // still null the set stays empty, so every point count reads 0 until it loads.
    LaunchedEffect(rilievo?.tipologia) {
        rilievo?.tipologia?.let { tip ->
            vociContatore.value = viewModel.vociPerCodice(tip)
                .values.filter { it.tipoCampo == "contatore" }
                .map { it.codice }
                .toSet()
        }
    }

    // Conteggio punti e foto per zona, calcolati dai dati locali osservati.
    val puntiPerZona = remember(righe, vociContatore.value) {
        // Only rows whose item code is a "contatore" item count as points, and a null quantity
        // adds 0.0. For example, rows with quantities 2.0, null and 1.5 in one zone give 3.5.
        val contatori = vociContatore.value
        righe.filter { it.voceCodice in contatori }
            .groupBy { it.zonaLocalId }
            .mapValues { it.value.sumOf { r -> r.qta ?: 0.0 } }
    }
    // Photos are grouped by zone UUID, while points are grouped by zone local id. The lookups
    // below must use z.uuid and z.id to match.
    val fotoPerZona = remember(foto) {
        foto.groupBy { it.zonaUuid }.mapValues { it.value.size }
    }
    // Sums every group, including rows whose zonaLocalId matches no listed zone. With no counter
    // rows the total is 0.0.
    val totaleImpianto = puntiPerZona.values.sum()

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text(rilievo?.cliente ?: "Rilievo")
                        Text(
                            rilievo?.impianto ?: "Impianto",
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
                        Icon(Icons.Default.ListAlt, contentDescription = "Riepilogo")
                    }
                }
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { mostraNuovaZona.value = true }) {
                Icon(Icons.Default.Add, contentDescription = "Nuova zona")
            }
        }
    ) { padding ->
        LazyColumn(
            contentPadding = PaddingValues(16.dp),
            modifier = Modifier.padding(padding)
        ) {
            item {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.secondaryContainer,
                    shape = MaterialTheme.shapes.small
                ) {
                    // The zone and photo totals count every loaded zone and photo, not only those
                    // shown in a card. Only the point total goes through formatNumeroIt.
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
                    onClick = { onApriZona(z.id) },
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
                                val sync = z.syncStatus
                                // Maps sync status to a badge. Synced shows ✓, queued shows ↻,
                                // error shows !, and any other status shows its own text in upper
                                // case on a neutral colour.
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
                            val nPunti = puntiPerZona[z.id] ?: 0.0
                            // The point count is a Double printed with its default toString, so 3
                            // points shows as "3.0".
                            val nFoto = fotoPerZona[z.uuid] ?: 0
                            Text(
                                "$nPunti punti · $nFoto foto",
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                        Box {
                            // One shared menu state serves every card. Opening one zone's menu
                            // replaces the previous one, so at most one menu is expanded.
                            IconButton(onClick = { zonaMenu.value = z }) {
                                Icon(
                                    painterResource(R.drawable.ic_more_vert),
                                    contentDescription = null,
                                    tint = MaterialTheme.colorScheme.onSurface
                                )
                            }
                            // Menu della zona: apre i dialoghi di rinomina o eliminazione.
                            DropdownMenu(
                                expanded = zonaMenu.value?.id == z.id,
                                onDismissRequest = { zonaMenu.value = null }
                            ) {
                                // The menu is closed before the dialog state is set, so it does
                                // not stay expanded under the dialog.
                                DropdownMenuItem(
                                    text = { Text("Rinomina") },
                                    onClick = {
                                        zonaMenu.value = null
                                        zonaRinomina.value = z
                                    }
                                )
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
        // Until the survey loads, the zone types come from "EL_CIV".
        val tipi = viewModel.tipiZona(rilievo?.tipologia ?: "EL_CIV")
        // A blank name is replaced by the chosen type code. The dialog closes and navigation
        // happens only when creaZona reports the new zone's id.
        DialogZona(
            "Nuova zona",
            tipi,
            "",
            { mostraNuovaZona.value = false },
            { nome, tipo ->
                viewModel.creaZona(rilievoLocalId, tipo, nome.ifBlank { tipo }) { id ->
                    mostraNuovaZona.value = false
                    onApriZona(id)
                }
            }
        )
    }
    // The rename dialog stays open while zonaRinomina holds a zone. It starts from that zone's
    // current name.
    zonaRinomina.value?.let { zona ->
        val tipi = viewModel.tipiZona(rilievo?.tipologia ?: "EL_CIV")
        DialogZona(
            "Rinomina zona",
            tipi,
            zona.nome,
            { zonaRinomina.value = null },
            { nome, tipo ->
                viewModel.rinominaZona(zona, tipo, nome)
                // Unlike creation, the name is passed as entered with no blank fallback, and the
                // dialog closes without waiting for the rename result.
                zonaRinomina.value = null
            }
        )
    }
    // Uses the zone captured when "Elimina" was chosen. Dismissing or cancelling only clears the
    // state; eliminaZona runs only on confirm.
    zonaElimina.value?.let { zona ->
        AlertDialog(
            onDismissRequest = { zonaElimina.value = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.eliminaZona(zona)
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
