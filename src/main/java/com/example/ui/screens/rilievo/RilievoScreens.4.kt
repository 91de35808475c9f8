package com.example.ui.screens.rilievo

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.local.LocalRilievo
import com.example.ui.components.MevCard
import com.example.ui.viewmodel.RilievoViewModel

// Rows of the survey list, keyed by the local id, followed by a trailing spacer.
private fun LazyListScope.rilievoListItems(
    rilievi: List<LocalRilievo>,
    onApriRilievo: (Long) -> Unit,
    daEliminare: MutableState<LocalRilievo?>
) {
    // Keying by localId keeps each card's remembered menu state with its survey when rows are
    // removed or reordered; duplicate localIds make the lazy list throw.
    items(rilievi, key = { it.localId }) { r ->
        CardRilievo(
            r = r,
            onClick = { onApriRilievo(r.localId) },
            onElimina = { daEliminare.value = r },
        )
    }
    item { Spacer(Modifier.height(80.dp)) }
}

private fun ricaricaCatalogo(viewModel: RilievoViewModel) {
    viewModel.caricaCatalogo()
}

private fun chiudiNuovoRilievo(mostraNuovo: MutableState<Boolean>) {
    mostraNuovo.value = false
}

// Closes the "new survey" dialog, creates the survey and opens it once created.
private fun confermaNuovoRilievo(
    viewModel: RilievoViewModel,
    commessaId: Int?,
    commessaNome: String?,
    mostraNuovo: MutableState<Boolean>,
    onApriRilievo: (Long) -> Unit,
    tip: String
) {
    mostraNuovo.value = false
    // A null job name is passed as an empty string, while the id may stay null; the survey opens
    // only when the creation callback supplies its id.
    viewModel.creaRilievo(commessaId, commessaNome ?: "", tip) { onApriRilievo(it) }
}

private fun chiudiEliminazione(daEliminare: MutableState<LocalRilievo?>) {
    daEliminare.value = null
}

@Composable
private fun EliminaRilievoMessage(r: LocalRilievo) {
    Text(
        text = if (r.isSynced && r.remoteId != null) "Il rilievo resta sul gestionale: viene tolto solo dal telefono."
        else "Il rilievo non e' mai stato inviato: andra' perso."
    )
}

@Composable
private fun EliminaRilievoButton(viewModel: RilievoViewModel, r: LocalRilievo, daEliminare: MutableState<LocalRilievo?>) {
    // Clearing daEliminare after deleting closes the confirmation.
    TextButton(onClick = {
        viewModel.eliminaRilievo(r.localId)
        daEliminare.value = null
    }) {
        Text(
            text = "Elimina",
            color = MaterialTheme.colorScheme.error,
            fontWeight = FontWeight.SemiBold
        )
    }
}

@Composable
private fun AnnullaEliminaButton(daEliminare: MutableState<LocalRilievo?>) {
    TextButton(onClick = { chiudiEliminazione(daEliminare) }) {
        Text(text = "Annulla")
    }
}

@Composable
private fun CardRilievo(
        r: LocalRilievo,
        onClick: () -> Unit,
        onElimina: () -> Unit,
) {
    val menu = remember { mutableStateOf(false) }
    val accent =
            when {
                // The error state is checked first, so it wins even when isSynced is true.
                r.stato == "errore_sync" -> MaterialTheme.colorScheme.error
                // "inviato" counts as sent only when isSynced is also true; every other state
                // falls back to tertiary.
                r.isSynced && r.stato == "inviato" -> MaterialTheme.colorScheme.primary
                else -> MaterialTheme.colorScheme.tertiary
            }
    Box {
        // A long press opens the context menu.
        MevCard(
                modifier =
                        Modifier.combinedClickable(onClick = onClick, onLongClick = {
                            menu.value = true
                        }),
                color = accent
        ) {
            Text(text = "Rilievo #${r.localId}")
            Text(text = "Stato: ${r.stato}", style = MaterialTheme.typography.bodySmall)
        }
        DropdownMenu(
                expanded = menu.value,
                onDismissRequest = { menu.value = false }
        ) {
            DropdownMenuItem(
                    text = { Text(text = "Elimina") },
                    onClick = {
                        menu.value = false
                        onElimina()
                    }
            )
        }
    }
}
