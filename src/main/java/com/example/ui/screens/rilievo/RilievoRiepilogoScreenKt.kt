/*
 * Provides Compose pieces for a screen that reviews devices detected in an electrical panel photo:
 * a top bar, an action row and the content of each device row. The caller owns the state: the
 * device list, the set of selected indices and the applied flag. The rows read and toggle that
 * selection, and the action row turns it into a filtered list for the view model. After applying,
 * the action row sets the applied flag, which hides the row. Re-analysis goes through the view
 * model and is blocked while an analysis is running.
 */
package com.example.ui.screens.rilievo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.data.local.LocalRilievo
import com.example.data.model.DispositivoQuadro
import com.example.ui.components.MevSection
import com.example.ui.components.MevTopAppBar
import com.example.ui.viewmodel.RilievoUiState
import com.example.ui.viewmodel.RilievoViewModel
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Checkbox
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Top bar with a back arrow that calls onNavigateBack, drawn in the onPrimary colour and tagged
 * with the COMMESSE section.
 */
@Composable
fun QuadroAnalisiTopBar(
    onNavigateBack: () -> Unit,
) {
    MevTopAppBar(
        title = "Quadro elettrico",
        subtitle = "L'AI propone, tu confermi",
        navigationIcon = {
            IconButton(onClick = onNavigateBack) {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Indietro",
                    tint = MaterialTheme.colorScheme.onPrimary,
                )
            }
        },
        section = MevSection.COMMESSE,
    )
}

// Action row: re-runs the photo analysis and adds the selected devices to the counters.
@Composable
internal fun QuadroAnalisiActions(
    dispositivi: List<DispositivoQuadro>,
    applicato: MutableState<Boolean>,
    viewModel: RilievoViewModel,
    fotoLocalId: Long,
    rilievoLocalId: Long,
    zonaLocalId: Long,
    rilievo: State<LocalRilievo?>,
    selezionati: MutableState<Set<Int>>,
    uiState: State<RilievoUiState>,
) {
    // The row appears only while there are devices and nothing has been applied yet. Once the
    // apply button sets applicato, the next recomposition removes the row, so this row cannot add
    // the same devices twice.
    if (dispositivi.isNotEmpty() && !applicato.value) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Asks the view model to analyse the photo again for this survey. It stays disabled
            // while uiState reports an analysis in progress.
            OutlinedButton(
                onClick = {
                    viewModel.analizzaOra(fotoLocalId, rilievoLocalId)
                },
                enabled = !uiState.value.analisiInCorso,
            ) {
                Icon(Icons.Default.Refresh, null, Modifier.size(16.dp))
            }
            // The selection holds indices into dispositivi, so with four devices and selezionati
            // {0, 2} the first and third are sent. Indices with no matching device are simply not
            // matched. The type falls back to "EL_CIV" while the survey is still null. The button
            // is enabled only with a non-empty selection, so applicaDispositivi never receives an
            // empty list from here.
            Button(
                onClick = {
                    val tipologia = rilievo.value?.tipologia ?: "EL_CIV"
                    val scelti = dispositivi.filterIndexed { i, _ -> i in selezionati.value }
                    viewModel.applicaDispositivi(zonaLocalId, tipologia, scelti)
                    applicato.value = true
                },
                modifier =
                    Modifier
                        .weight(1f)
                        .height(48.dp),
                enabled = selezionati.value.isNotEmpty(),
            ) {
                Icon(Icons.Default.CheckCircle, contentDescription = null)
                Spacer(Modifier.width(6.dp))
                // The label counts the selected indices, for example three selected gives
                // "Aggiungi 3 ai contatori".
                Text("Aggiungi ${selezionati.value.size} ai contatori")
            }
        }
    }
}

/** Contenuto di una riga-dispositivo: checkbox + descrizione + confidenza. */
@Composable
internal fun ColumnScope.rigaDispositivoContent(
    selezionato: Boolean,
    onToggle: () -> Unit,
    abilitato: Boolean,
    d: DispositivoQuadro,
    bassa: Boolean
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The new checked value is ignored and onToggle flips the selection, so the caller's state
        // stays the only source of truth. abilitato can lock the row.
        Checkbox(
            checked = selezionato,
            onCheckedChange = { onToggle() },
            enabled = abilitato
        )
        Column(Modifier.weight(1f)) {
            Text(
                text = d.descrizione,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold
            )
            // Etichetta (se presente) + confidenza; con confidenza bassa si invita a controllare.
            val etichetta = d.etichetta?.takeIf { it.isNotBlank() }
            // The percentage is truncated, not rounded. With label "Q1", confidence 0.876 and
            // bassa true, this gives "Q1 · sicurezza 87% — controlla". A blank label is omitted
            // together with its separator.
            val dettaglio = buildString {
                etichetta?.let { append(it); append(" · ") }
                append("sicurezza ${(d.confidence * 100).toInt()}%")
                if (bassa) append(" — controlla")
            }
            // The detail turns to the error colour when the caller marks the confidence as low.
            Text(
                text = dettaglio,
                color = if (bassa) MaterialTheme.colorScheme.error
                        else MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp
            )
        }
    }
}
