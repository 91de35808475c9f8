/*
 * Renders the body of a zone card using two lookup maps: point totals keyed by the zone's localId
 * and photo counts keyed by its uuidClient. The general zone shows a fixed instruction line and no
 * count. Other zones show a dot-joined summary and a large point number on the right.
 */
package com.example.ui.screens.rilievo

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.data.local.LocalRilievoZona

/** Card body for a zone: name and summary on the left, point count on the right (not shown for the general zone). */
@Composable
internal fun ColumnScope.RilievoZoneCardContent(
    generale: Boolean,
    puntiPerZona: Map<Long, Double>,
    zona: LocalRilievoZona,
    fotoPerZona: Map<String, Int>,
) {
    // A null tipoZona is dropped from the summary, and so is the photo part when uuidClient has no
    // entry, but points always appear, defaulting to 0. For example, a null type, 3.7 points and
    // no photos give "3 punti", since toInt truncates.
    val sub = if (generale) "Serie, tipo lavoro, quadro, foto contatore: una volta per rilievo" else
        listOfNotNull(
            zona.tipoZona,
            "${puntiPerZona[zona.localId]?.toInt() ?: 0} punti",
            fotoPerZona[zona.uuidClient]?.let { "$it foto" },
        ).joinToString(" · ")
    Row(verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the text column the leftover width, which pushes the count to the right
        // edge.
        Column(Modifier.weight(1f)) {
            Text(zona.nome, fontWeight = FontWeight.Bold, fontSize = 15.sp)
            Text(
                sub,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
            )
        }
        if (!generale) {
            Text(
                "${(puntiPerZona[zona.localId] ?: 0.0).toInt()}",
                color = MaterialTheme.colorScheme.primary,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
