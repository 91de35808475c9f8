/*
 * Renders the body of a card for one Segnalazione. It shows a header with the title and status
 * badge, then the category, the text and an optional reply. A footer holds the "Anche io" button
 * and a count of supporters. The class keeps no state of its own: each composition reads the three
 * constructor fields. Clicks only report the report's id upward through onAncheIo.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.data.model.Segnalazione
import com.example.ui.components.MevStatusBadge

/**
 * votoInCorso holds the id of the report whose vote is pending, or null; only the card with a
 * matching id is locked by it.
 */
internal class SchedaBachecaMevCardContent(
    private val segnalazione: Segnalazione,
    private val onAncheIo: (Int) -> Unit,
    private val votoInCorso: Int?,
) {
    @Composable
    operator fun invoke() {
        Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
                ) {
            // weight(1f) gives the title all width left after the spacer and badge, so a long
            // title wraps instead of pushing the badge off the row.
            Text(
                    segnalazione.titolo ?: "Senza titolo",
                    Modifier.weight(1f),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall,
                    )
            Spacer(Modifier.width(8.dp))
            // The label prefers the ETICHETTE_STATO entry for stato, falls back to the raw stato
            // and finally to an empty string; statoDi(stato) is passed as the second argument.
            MevStatusBadge(ETICHETTE_STATO[segnalazione.stato] ?: segnalazione.stato ?: "", statoDi(segnalazione.stato))
        }
        Text(
                segnalazione.categoria ?: "",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall
                )
        Spacer(Modifier.height(6.dp))
        Text(segnalazione.testo ?: "", style = MaterialTheme.typography.bodySmall)
        // The isNullOrBlank check is what keeps the !! below from throwing; a blank reply such as
        // "  " adds neither spacer nor text.
        if (!segnalazione.risposta.isNullOrBlank()) {
            Spacer(Modifier.height(8.dp))
            Text(
                    segnalazione.risposta!!,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                    )
        }
        Spacer(Modifier.height(10.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // No vote on one's own report or while a vote on it is in progress
            val bloccato = segnalazione.mia == true || votoInCorso == segnalazione.id
            // The click passes only the id; whether it adds or removes the vote is up to
            // onAncheIo's owner.
            OutlinedButton(
                    onClick = { onAncheIo(segnalazione.id) },
                    enabled = !bloccato,
                    shape = RoundedCornerShape(12.dp),
                    ) {
                // No content description, since the button's text already says what it does.
                Icon(Icons.Default.ThumbUp, contentDescription = null, Modifier.height(16.dp))
                Spacer(Modifier.width(6.dp))
                Text(
                        when {
                            // mia is tested first, so one's own report reads "L'hai scritta tu"
                            // even if hoVotato is true; == true makes null count as false.
                            segnalazione.mia == true -> "L'hai scritta tu"
                            segnalazione.hoVotato == true -> "Anche io (tolgo)"
                            else -> "Anche io"
                        }
                )
            }
            Spacer(Modifier.width(10.dp))
            Text(
                    when (val n = segnalazione.ancheIo ?: 0) {
                        0 -> "nessuno ancora"
                        1 -> "1 persona"
                        else -> "$n persone"
                    },
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                    )
        }
    }
}
