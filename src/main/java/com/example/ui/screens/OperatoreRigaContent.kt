/*
 * Composable content for one operator row: avatar, name, an optional secondary line built from
 * role and external flag, and a check mark when this operator is the chosen one. The operator data
 * and the selected flag are fixed at construction, so each instance draws one operator in one
 * state. The layout is a horizontal Row whose middle text column stretches, keeping the avatar at
 * the start and the check mark at the end.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.OperatoreLavagna

internal class OperatoreRigaContent(
    private val lavagna: OperatoreLavagna,
    private val scelto: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Riga operatore: un `ruolo` mancante o vuoto viene saltato invece di mostrare "null".
                        Row(
                            modifier = Modifier.padding(vertical = 8.dp, horizontal = 8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Avatar(lavagna.nome)
                            Spacer(Modifier.width(12.dp))
                            // weight(1f) gives the text column all the width left after the avatar
                            // and spacer, which pushes the check icon to the far end of the row.
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                Text(
                                    nomeProprio(lavagna.nome),
                                    fontWeight = FontWeight.SemiBold,
                                    style = MaterialTheme.typography.bodyLarge
                                )
                                // Non-null parts are joined with " · ": for example, ruolo "Capo"
                                // with esterno true gives "Capo · esterno", while a blank ruolo
                                // with esterno false gives an empty string.
                                val secondaria = listOfNotNull(
                                    lavagna.ruolo?.takeIf { it.isNotBlank() },
                                    if (lavagna.esterno) "esterno" else null,
                                ).joinToString(" · ")
                                // An empty join means neither part is present, so the secondary
                                // Text is left out instead of adding an empty line under the name.
                                if (secondaria.isNotBlank()) {
                                    Text(
                                        secondaria,
                                        style = MaterialTheme.typography.bodySmall,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant
                                    )
                                }
                            }
                            // The check mark appears only for the selected operator, and a null
                            // contentDescription marks it as decorative for accessibility
                            // services.
                            if (scelto) {
                                Icon(Icons.Default.Check, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                            }
                        }
    }
}
