package com.example.ui.screens.rilievo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.data.local.LocalRilievoZona
import com.example.ui.viewmodel.RilievoViewModel

// ─── Bottone Elimina / Annulla ────────────────────────────────────────────────

@Composable
private fun EliminaZonaButton(
    viewModel: RilievoViewModel,
    z: LocalRilievoZona,
    zonaElimina: MutableState<LocalRilievoZona?>
) {
    // Deletes by localId, then clears the pending zone, the same end state that Annulla reaches
    // without deleting.
    TextButton(onClick = { viewModel.eliminaZona(z.localId); zonaElimina.value = null }) {
        Text("Elimina") }
}

@Composable
private fun AnnullaEliminaButton(zonaElimina: MutableState<LocalRilievoZona?>) {
    TextButton(onClick = { zonaElimina.value = null }) { Text("Annulla") }
}

// ─── Dialog zona (nuova/rinomina) ─────────────────────────────────────────────

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun DialogZona(
    titolo: String,
    tipi: List<String>,
    nomeIniziale: String,
    onDismiss: () -> Unit,
    onConferma: (nome: String, tipo: String) -> Unit
) {
    // Remembered without a key, so the text is seeded from nomeIniziale only once. Later changes
    // to nomeIniziale while the dialog stays open do not reset it.
    var nome by remember { mutableStateOf(nomeIniziale) }
    // The type always starts unselected, even when renaming. Confirming without tapping a chip
    // passes "" as the type, and the name is passed as typed, untrimmed and possibly empty.
    var tipo by remember { mutableStateOf<String?>(null) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton    = {
            TextButton(onClick = { onConferma(nome, tipo ?: "") }) { Text("Conferma") }
        },
        dismissButton    = { TextButton(onClick = onDismiss) { Text("Annulla") } },
        title            = { Text(titolo) },
        text = {
            Column(
                verticalArrangement   = Arrangement.spacedBy(8.dp),
                horizontalAlignment   = Alignment.Start
            ) {
                // Tapping a chip replaces whatever was typed with the type's name. Editing the
                // text afterwards keeps the chip selected.
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Selecting a type also fills in the description
                    tipi.forEach { t ->
                        FilterChip(
                            selected = tipo == t,
                            onClick  = { tipo = t; nome = t },
                            label    = { Text(t) }
                        )
                    }
                }
                OutlinedTextField(
                    value         = nome,
                    onValueChange = { newVal -> nome = newVal },
                    label         = { Text("Descrizione") },
                    modifier      = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text
                    ),
                    singleLine = true
                )
            }
        }
    )
}
