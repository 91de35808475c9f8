package com.example.ui.screens.rilievo

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.data.model.DispositivoQuadro

/** Contenuto di una riga-dispositivo: checkbox + descrizione + confidenza. */
@Composable
private fun ColumnScope.rigaDispositivoContent(
    selezionato: Boolean,
    onToggle: () -> Unit,
    abilitato: Boolean,
    d: DispositivoQuadro,
    bassa: Boolean
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(
            checked = selezionato,
            onCheckedChange = { onToggle() },
            enabled = abilitato
        )
        // The weight gives the text the width left after the checkbox, so long descriptions wrap.
        Column(Modifier.weight(1f)) {
            Text(
                text = d.descrizione,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold
            )
            // Etichetta (se presente) + confidenza; con confidenza bassa si invita a controllare.
            val etichetta = d.etichetta?.takeIf { it.isNotBlank() }
            val dettaglio = buildString {
                // Blank or null labels were dropped above, so the separator never appears alone.
                etichetta?.let { append(it); append(" · ") }
                // toInt truncates rather than rounds, so a confidence of 0.876 shows as 87%, and
                // 0.999 as 99%.
                append("sicurezza ${(d.confidence * 100).toInt()}%")
                if (bassa) append(" — controlla")
            }
            Text(
                text = dettaglio,
                color = if (bassa) MaterialTheme.colorScheme.error
                        else MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 11.sp
            )
        }
    }
}
