/*
 * Renders one day's section of a weekly schedule card. It shows a highlighted header built from
 * the date key and the day's items, then an entry for each item, and each entry ends in a button
 * that passes that item to onCreateRapportino. The caller supplies the data and the callback, and
 * nothing is stored here. Although it is a ColumnScope extension, it draws its own padded Column.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.data.model.ProgrammazioneItem

@Composable
fun ColumnScope.WeeklyScheduleCardContent(
    dayItems: List<ProgrammazioneItem>,
    dateKey: String,
    onCreateRapportino: (ProgrammazioneItem) -> Unit
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Surface(
            color = MaterialTheme.colorScheme.primaryContainer,
            shape = RoundedCornerShape(8.dp)
        ) {
            WeeklyScheduleDayHeader(dateKey = dateKey, dayItems = dayItems)
        }

        Spacer(modifier = Modifier.height(10.dp))

        // Items appear in list order and are all composed at once, not lazily. An empty list
        // leaves only the header and the spacer.
        dayItems.forEach { item ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 6.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A blank or whitespace-only client name falls back to placeholder text, so the
                // title line never ends in a bare bullet. For example, a name of "  " is shown as
                // "Cliente Esempio".
                val nomeCliente = item.effectiveClienteNome.ifBlank { "Cliente Esempio" }

                Text(
                    text = "${item.effectiveOraInizio} - ${item.effectiveOraFine} • $nomeCliente",
                    style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold)
                )

                // The job code line appears only when the code has non-whitespace text.
                if (item.effectiveCommessaCodice.isNotBlank()) {
                    Text(
                        text = "Commessa: ${item.effectiveCommessaCodice}",
                        style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.primary)
                    )
                }

                val nomeRisorsa = item.effectiveEmployeeName
                // The whole row, icon included, is skipped for a blank resource name, so no lone
                // person icon is drawn.
                if (nomeRisorsa.isNotBlank()) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The icon is decorative because the name text beside it carries the
                        // meaning, so it has no content description.
                        Icon(
                            imageVector = Icons.Default.Person,
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = nomeRisorsa,
                            style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
                        )
                    }
                }

                // Unlike the lines above, the description is always rendered, even when it is
                // blank.
                Text(
                    text = item.effectiveDescrizioneIntervento,
                    style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
                )

                // The lambda is keyed on both the callback and the item, so recompositions reuse
                // the same instance until either one changes. Each entry's button therefore always
                // reports its own current item.
                val rapportino: () -> Unit = remember(onCreateRapportino, item) { { onCreateRapportino(item) } }

                OutlinedButton(
                    onClick = rapportino,
                    modifier = Modifier
                        .padding(top = 6.dp)
                        .height(36.dp),
                    shape = RoundedCornerShape(8.dp)
                ) {
                    ProgrammazioneButtonLabel()
                }
            }
        }
    }
}
