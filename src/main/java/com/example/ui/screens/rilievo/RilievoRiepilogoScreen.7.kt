/*
 * Renders a photo analysis screen for an electrical panel: the user starts an analysis through the
 * view model, and the map it returns becomes a selectable list of devices. Three view model flows
 * drive every branch of the layout: the result, the in-progress flag and the error. Parsed devices
 * appear one per row with a checkbox. The selection is a set of list positions, and a local
 * applied flag, once set, locks both the checkboxes and the apply button. A private row composable
 * highlights low-confidence readings, and a private banner shows a spinner while the analysis
 * runs.
 */
package com.example.ui.screens.rilievo

// Left out of the build (pom.xml build.excludes): a third copy of QuadroAnalisiScreen, a prototype written against
// another DispositivoQuadro (polo, id, intensita, tempo, note, dettagli, isDanger), view model flows
// (analisiRisultato, analisiInCorso, errore) and components (MevInspectionScreen, MevPrimaryButton,
// MevSectionTitle) that exist nowhere. The copy in RilievoRiepilogoScreen.kt is the one the app shows.

import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.DispositivoQuadro
import com.example.ui.components.MevCard
import com.example.ui.theme.MevWarning
import com.example.ui.viewmodel.RilievoViewModel

/**
 * The photo and survey ids are read only to pass them to the analysis call on the button below.
 */
@Composable
fun QuadroAnalisiScreen(viewModel: RilievoViewModel, fotoLocalId: Long, rilievoLocalId: Long) {
    // collectAsState turns each flow into Compose state, so each new emission recomposes only the
    // parts that read it.
    val risultato by viewModel.analisiRisultato.collectAsState()
    val inCorso by viewModel.analisiInCorso.collectAsState()
    val errore by viewModel.errore.collectAsState()
    
    // Dispositivi letti dal risultato dell'analisi
    val dispositiviDaApplicare = remember(risultato) {
        ((risultato?.get("dispositivi") as? List<Map<String, Any>>) ?: emptyList()).mapIndexedNotNull { index, map ->
            try {
                // Read before the constructor call so that a missing or non-Boolean is_danger
                // becomes false instead of breaking the entry.
                val isDanger = (map["is_danger"] as? Boolean) ?: false
                // Each string field falls back to "n/d" and confidence falls back to 0.5, so a
                // sparse entry still yields a row. An exception while building an entry drops only
                // that entry, and the list closes up behind it, so later devices move to lower
                // positions.
                DispositivoQuadro(
                    polo = map["polo"] as? Int,
                    id = (map["id"] as? String) ?: "n/d",
                    tipo = (map["tipo"] as? String) ?: "n/d",
                    intensita = (map["intensita"] as? String) ?: "n/d",
                    tempo = (map["tempo"] as? String) ?: "n/d",
                    confidence = ((map["confidence"] as? Number)?.toDouble()) ?: 0.5,
                    note = (map["note"] as? String) ?: "",
                    dettagli = map.toMap(),
                    isDanger = isDanger
                )
            } catch (e: Exception) { null }
        }
    }

    // Starts with every position of the list as it stands at first composition. It has no remember
    // key, so it is not rebuilt when a new result arrives.
    val selezionati = remember { mutableStateOf(dispositiviDaApplicare.indices.toSet()) }
    // Once true it stays true while the screen stays composed: rows and the apply button are
    // disabled, and the summary line gains its trailing phrase.
    val applicato = remember { mutableStateOf(false) }

    MevInspectionScreen(
        title = "Quadro — Analisi Vision",
        sessioneMode = "Analisi"
    ) {
        item {
            MevCard {
                Text(
                    "Task 5 — WOW Button: Analizza foto quadro",
                    fontWeight = FontWeight.Bold,
                    fontSize = 18.sp
                )
                Text(
                    "Vision AI identifica poli, marche, file e intensità. Read-only: nessun comando viene inviato a nessun dispositivo.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp
                )
                // errore is a delegated property, so Kotlin cannot smart-cast it after the null
                // check, which is why the !! is needed.
                if (errore != null) {
                    Text(errore!!, color = MevWarning, fontSize = 13.sp)
                } else {
                    Text(
                        "Output garantito entro: 60 secondi",
                        fontWeight = FontWeight.Medium,
                        fontSize = 13.sp
                    )
                }
                // The button is disabled while the in-progress flag is set, so this button cannot
                // start a second analysis during a running one.
                MevPrimaryButton(
                    text = if (inCorso) "Analisi in corso…" else "Analizza foto",
                    enabled = !inCorso,
                    onClick = { viewModel.analizzaOra(fotoLocalId, rilievoLocalId) }
                )
            }
        }

        item {
            AnalysisBanner(inCorso = inCorso)
        }

        if (risultato != null) {
            // Captured once so that all the item lambdas below read the same map.
            val ris = risultato
            item {
                MevSectionTitle("Risultato")
            }
            item {
                // Both counts are optional. For example, 3 devices with moduli_stimati 12 and no
                // file give "3 dispositivi letti · 12 moduli".
                val moduli = (ris?.get("moduli_stimati") as? Number)?.toInt()
                val file = (ris?.get("file") as? Number)?.toInt()
                Text(
                    listOfNotNull(
                        "${dispositiviDaApplicare.size} dispositivi letti",
                        moduli?.let { "$it moduli" },
                        file?.let { "$it file" }
                    ).joinToString(" · ") + if (applicato.value) " · aggiunti ai contatori" else "",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
                val note = ris?.get("note_per_operatore") as? String
                if (!note.isNullOrBlank()) {
                    Text(note, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                }
            }
            item {
                MevSectionTitle("Selezione dispositivi")
            }
            
            // Keys are list positions, the same indices that selezionati stores.
            items(dispositiviDaApplicare.size, key = { it }) { i ->
                val d = dispositiviDaApplicare[i]
                // Keyed on the state holder, not its value, so the lambda stays the same across
                // recompositions but still reads the current set when tapped. With {0, 2},
                // toggling row 2 leaves {0}.
                val onToggle = remember(selezionati, i) {
                    {
                        selezionati.value = if (selezionati.value.contains(i)) selezionati.value - i else selezionati.value + i
                    }
                }
                RigaDispositivo(
                    d = d,
                    selezionato = selezionati.value.contains(i),
                    abilitato = !applicato.value,
                    onToggle = onToggle
                )
            }

            item {
                // The click only sets the local flag. The button is enabled only with at least one
                // row selected and no earlier apply.
                MevPrimaryButton(
                    text = "Applica ${selezionati.value.size} selezionati",
                    enabled = selezionati.value.isNotEmpty() && !applicato.value,
                    onClick = {
                        applicato.value = true
                    }
                )
            }
        } else {
            item {
                // The hint appears only when idle with no error; otherwise this item draws
                // nothing.
                if (!inCorso && errore == null) {
                    Text(
                        "Premi \"Analizza foto\" per identificare poli, marche e file del quadro.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp
                    )
                }
            }
        }
    }
}

/**
 * Draws one device as a card. The checkbox ignores the new checked value it receives and just
 * calls onToggle, so the parent's set stays the only source of the checked state.
 */
@Composable
private fun RigaDispositivo(
    d: DispositivoQuadro,
    selezionato: Boolean,
    abilitato: Boolean,
    onToggle: () -> Unit
) {
    // Lettura a bassa confidenza
    val bassa = d.confidence < 0.6
    // Rows below 0.6 confidence use the error colour as accent instead of the primary colour.
    MevCard(
        accentColor = if (bassa) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Checkbox(
                checked = selezionato,
                onCheckedChange = { onToggle() },
                enabled = abilitato
            )
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    (if (d.polo != null) "Polo ${d.polo} · " else "") + d.id,
                    fontWeight = FontWeight.Bold,
                    fontSize = 15.sp
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    "${d.tipo} · ${d.intensita} · ${d.tempo}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp
                )
                // toInt truncates, so 0.599 shows 59%. An entry without confidence defaults to 0.5
                // and always shows "Lettura incerta (50%)".
                if (bassa) {
                    Text(
                        "⚠ Lettura incerta (${(d.confidence * 100).toInt()}%)",
                        color = MevWarning,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
                if (d.note.isNotBlank()) {
                    Text(
                        d.note,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 11.sp
                    )
                }
            }
        }
    }
}

@Composable
private fun AnalysisBanner(inCorso: Boolean) {
    // Returns before drawing anything when idle, so the banner takes no space.
    if (!inCorso) return
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier.fillMaxWidth().padding(32.dp)
    ) {
        CircularProgressIndicator()
    }
}
