/*
 * Shows a filterable list of leads and sends every user action to MarketingViewModel. State flows
 * one way: the screen collects the view model's uiState and draws the search field, queue chips,
 * stage menu and rows from it. Each change goes back through view model calls, and the new state
 * then recomposes the screen. RigaLead draws one row and uses giorniDa to show how many days the
 * lead has been idle.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Badge
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.example.data.model.LeadRiga
import com.example.ui.viewmodel.MarketingViewModel

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Fixed list of chips drawn in this order; each chip's first argument is matched against
 * stato.coda and used as the key into stato.code, and its second argument is the chip text. The
 * empty first argument of the first entry is the value that chip sends to scegliCoda.
 */
private val CODE = listOf(
    Coda("", "Tutti"), Coda("ha_risposto", "Ha risposto"), Coda("da_leggere", "Non letti"),
    Coda("da_chiamare", "Da chiamare"), Coda("followup", "Follow-up"),
    Coda("da_risentire", "Da risentire"), Coda("senza_risposta", "Senza risposta")
)

/** Giorni interi trascorsi da una data ISO, letta in UTC. */
fun giorniDa(iso: String?): Int? {
    // Null or blank input returns null, so the row simply leaves out the idle text.
    if (iso.isNullOrBlank()) return null
    return try {
        // A new formatter is built on each call because SimpleDateFormat is mutable and not
        // thread-safe, so one shared instance would be a risk.
        val f = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ITALY)
        f.timeZone = TimeZone.getTimeZone("UTC")
        // take(19) keeps exactly the length of the pattern, so fractional seconds or a zone suffix
        // after the seconds are dropped before parsing. A shorter string such as a bare date fails
        // to parse, and the catch turns that into null. Integer division rounds toward zero: 47
        // hours ago gives 1, a future time 20 hours ahead gives 0, and one 30 hours ahead gives
        // -1.
        val d = f.parse(iso.take(19)) ?: return null
        ((System.currentTimeMillis() - d.time) / 86_400_000L).toInt()
    } catch (_: Exception) { null }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MarketingScreen(
    viewModel: MarketingViewModel,
    onApriLead: (Int) -> Unit,
    onNavigateBack: () -> Unit
) {
    // Every new uiState value recomposes the whole screen, and all the branches below read this
    // one snapshot.
    val stato by viewModel.uiState.collectAsState()
    // The Unit key makes this run once when the screen enters composition, not on each
    // recomposition. It runs again if the screen leaves composition and comes back.
    LaunchedEffect(Unit) { viewModel.caricaBase() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Lettura lead") },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Indietro")
                    }
                },
                actions = {
                    IconButton(onClick = { viewModel.aggiorna() }) { Icon(Icons.Default.Refresh, "Aggiorna") }
                }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.padding(padding).fillMaxSize()) {

            // Ricerca testuale.
            OutlinedTextField(
                value = stato.ricerca,
                onValueChange = viewModel::cercaTesto,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
                placeholder = { Text("Cerca per nome, email, città") },
                leadingIcon = { Icon(Icons.Default.Search, null) },
                trailingIcon = {
                    TextButton(onClick = viewModel::applicaRicerca) { Text("Cerca") }
                },
                singleLine = true
            )

            // Chip delle code con i relativi conteggi.
            Row(
                modifier = Modifier
                    .horizontalScroll(rememberScrollState())
                    .padding(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                // A count that is zero or missing shows only the label; for example, 12 gives
                // "label · 12".
                CODE.forEach { coda ->
                    val n = stato.code[coda.k] ?: 0
                    FilterChip(
                        selected = stato.coda == coda.k,
                        onClick = { viewModel.scegliCoda(coda.k) },
                        label = { Text(if (n > 0) "${coda.l} \u00b7 $n" else coda.l) }
                    )
                }
            }

            // Filtro per stage.
            if (stato.stages.isNotEmpty()) {
                // This remembered state lives inside the if block, so the menu resets to closed
                // whenever stages becomes empty and the block leaves composition.
                var espanso by remember { mutableStateOf(false) }
                // The fallback text also covers stato.stage being empty, which is the value the
                // "Tutti gli stati" item sends, and any stage value that is not in the list.
                val etichettaStage = stato.stages.firstOrNull { it.k == stato.stage }?.l
                    ?: "Tutti gli stati"
                Box(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
                    OutlinedButton(onClick = { espanso = true }, modifier = Modifier.fillMaxWidth()) {
                        Text(etichettaStage, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                    // Each item closes the menu after calling the view model, so the menu never
                    // stays open over a stale selection.
                    DropdownMenu(expanded = espanso, onDismissRequest = { espanso = false }) {
                        DropdownMenuItem(
                            text = { Text("Tutti gli stati") },
                            onClick = { viewModel.scegliStage(""); espanso = false }
                        )
                        stato.stages.forEach { s ->
                            val n = stato.perStage[s.k] ?: 0
                            DropdownMenuItem(
                                text = { Text(if (n > 0) "${s.l} ($n)" else s.l) },
                                onClick = { viewModel.scegliStage(s.k); espanso = false }
                            )
                        }
                    }
                }
            }

            when {
                // The spinner shows only when there are no rows yet, so during a refresh the
                // current list stays visible.
                stato.caricamento && stato.righe.isEmpty() -> Box(
                    modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center
                ) { CircularProgressIndicator() }

                // The error is checked before the empty case, so a non-null error replaces the
                // list even if rows exist. The elvis operator is needed because stato is a
                // delegated property, which the compiler cannot smart-cast after the null check.
                stato.errore != null -> Box(
                    modifier = Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center
                ) { Text(stato.errore ?: "", color = MaterialTheme.colorScheme.error) }

                stato.righe.isEmpty() -> Box(
                    modifier = Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center
                ) { Text("Nessun lead con questi filtri.", color = MaterialTheme.colorScheme.onSurfaceVariant) }

                else -> {
                    // With totale 120 and 50 rows this reads "120 lead · mostrati i primi 50";
                    // when totale is not larger than the number of rows, the suffix is left out.
                    Text(
                        "${stato.totale} lead" +
                            if (stato.totale > stato.righe.size) " \u00b7 mostrati i primi ${stato.righe.size}" else "",
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall
                    )
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // Keys must be unique, and a repeated id makes LazyColumn throw. Stable
                        // keys let rows keep their place when the list changes.
                        items(stato.righe, key = { it.id }) { riga ->
                            RigaLead(
                                lead = riga,
                                etichettaStato = stato.stages.firstOrNull { it.k == riga.effectiveStage }?.l
                                    ?: riga.effectiveStage,
                                onClick = { onApriLead(riga.id) }
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun RigaLead(lead: LeadRiga, etichettaStato: String, onClick: () -> Unit) {
    // The first non-null date wins. A blank but non-null ultimoContattoAt stops the chain and
    // gives null instead of falling back. The value is worked out again on each recomposition
    // against the current clock.
    val fermo = giorniDa(lead.ultimoContattoAt ?: lead.stageChangedAt ?: lead.dataRichiesta)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A weight of 1f fills the width that the chevron leaves, so the chevron always stays at
        // the right edge.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // The name also takes weight 1f, so a long name is cut off with an ellipsis
                // instead of pushing the badges out of the row.
                Text(
                    lead.nomeCompleto,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleSmall
                )
                // The comparison with true treats null as false; the empty tertiary badge draws as
                // a plain dot.
                if (lead.haRisposto == true) {
                    Badge(containerColor = MaterialTheme.colorScheme.tertiary) { }
                }
                // A null count is treated as zero, so the badge appears only for positive counts,
                // and the text inside it is never "null".
                if ((lead.nonLetti ?: 0) > 0) {
                    Badge { Text("${lead.nonLetti}") }
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier.padding(top = 2.dp)) {
                Box(
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.secondaryContainer, RoundedCornerShape(4.dp))
                        .padding(horizontal = 6.dp, vertical = 2.dp)
                ) {
                    Text(
                        etichettaStato,
                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
                if (!lead.comune.isNullOrBlank()) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.LocationOn, null, modifier = Modifier.size(12.dp),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant)
                        Text(lead.comune, color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelSmall)
                    }
                }
                // A value of 0 still shows "fermo da 0 gg", and a future date can give a negative
                // number.
                if (fermo != null) {
                    Text("fermo da $fermo gg", color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall)
                }
            }
            if (!lead.ultimoEvento.isNullOrBlank()) {
                Text(
                    lead.ultimoEvento,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 2.dp)
                )
            }
        }
        Icon(Icons.Default.ChevronRight, null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
