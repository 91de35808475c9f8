/*
 * Shows a modal picker that turns a list of code/label pairs into one button per entry and passes
 * the chosen code to a callback, with a progress row or an error-and-retry row while the list is
 * empty.
 */
package com.example.ui.screens.rilievo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Dialog for choosing the typology of a new rilievo: the body shows a loading,
// empty or typology-choice state.
@Composable
internal fun DialogNuovoRilievo(
    tipologie: List<Pair<String, String>>,
    inCaricamento: Boolean,
    errore: String?,
    onRiprova: () -> Unit,
    onDismiss: () -> Unit,
    onScegli: (String) -> Unit,
) {
    // The confirm slot is left empty because each entry button acts as its own confirm; this
    // composable never hides itself, so it stays up for as long as the caller keeps composing it.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text("Annulla") } },
        title = { Text("Tipologia rilievo?", fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Branches are tested in order, so the spinner appears only while the list is
                // empty; with inCaricamento true and three entries already present, the three
                // buttons are shown.
                when {
                    // Catalogo non ancora disponibile
                    inCaricamento && tipologie.isEmpty() -> {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(18.dp),
                                strokeWidth = 2.dp,
                            )
                            Spacer(Modifier.width(8.dp))
                            Text("Scarico il catalogo voci…")
                        }
                    }
                    // Reached when the list is empty and no load is running; with errore null the
                    // fixed default text is shown.
                    tipologie.isEmpty() -> {
                        // Un errore specifico, se presente, sostituisce il messaggio di default.
                        val msg = errore ?: "Catalogo non disponibile: serve rete la prima volta."
                        Text(
                            msg,
                            color = MaterialTheme.colorScheme.error,
                            fontSize = 13.sp,
                        )
                        TextButton(onClick = onRiprova) { Text("Riprova") }
                    }
                    else -> {
                        // The first element of each pair is the code sent to onScegli and the
                        // second is the visible label; duplicate codes give duplicate buttons that
                        // send the same code.
                        for ((cod, label) in tipologie) {
                            // Keyed on onScegli and cod, so the click lambda is rebuilt only when
                            // either one changes.
                            val azioneClick = remember(onScegli, cod) { { onScegli(cod) } }
                            Button(onClick = azioneClick,
                                modifier = Modifier.fillMaxWidth()
                            ) { Text(label) }
                        }
                    }
                }
            }
        },
    )
}
