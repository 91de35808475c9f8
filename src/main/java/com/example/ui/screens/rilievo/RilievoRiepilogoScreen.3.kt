package com.example.ui.screens.rilievo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.components.MevCard

// Builds the scrollable summary list: the warnings card for missing photos and empty zones,
// the totals card, one block per section, the empty-totals notice, the note and the footer.
@Composable
internal fun RilievoRiepilogoContent(
    fotoObbligatorieMancanti: List<String>,
    zoneVuote: List<String>,
    zone: State<List<Zona>>,
    foto: State<List<FotoRilievo>>,
    totali: List<RiepilogoRow>,
    perSezione: Map<String, List<Pair<*, *>>>,
    note: MutableState<String>,
    padding: PaddingValues,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(padding).background(MaterialTheme.colorScheme.background),
        contentPadding = PaddingValues(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The warnings card appears only when at least one of the two lists has entries. Its text
        // says it is a reminder and does not stop sending.
        if (fotoObbligatorieMancanti.isNotEmpty() || zoneVuote.isNotEmpty()) {
            item {
                MevCard(containerColor = MaterialTheme.colorScheme.error) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.Warning, null, tint = MaterialTheme.colorScheme.error)
                        Spacer(Modifier.width(8.dp))
                        Text("Da controllare prima di inviare", fontWeight = FontWeight.Bold)
                    }
                    fotoObbligatorieMancanti.forEach { Text("• Manca la foto: $it", fontSize = 13.sp) }
                    zoneVuote.forEach { Text("• Zona senza conteggi: $it", fontSize = 13.sp) }
                    Text(
                        "Puoi inviare comunque: e' solo un promemoria.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp,
                    )
                }
            }
        }

        // The totals card is always added, even when totali is empty.
        item { MevCard { RilievoTotalsContent(totali, zone, foto) } }

        // Sections appear in the map's iteration order, each header followed by its rows. Header
        // keys carry the "sez_" prefix, and row keys must stay unique across every section and
        // distinct from those header keys, because a LazyColumn rejects duplicate keys.
        perSezione.forEach { (sez, righe) ->
            item(key = "sez_$sez") { RilievoSectionItem(sez) }
            items(righe, key = ::RilievoSectionKey) { RilievoRowItem(it) }
        }

        // The empty-totals notice comes after the section blocks rather than in place of the
        // totals card.
        if (totali.isEmpty()) item { RilievoEmptyTotalsItem() }

        item { RilievoNoteItem(note) }

        item { RilievoFooterItem() }
    }
}
