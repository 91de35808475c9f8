/*
 * Lays out a zone screen body from state passed in by the caller: a header row with counts and a
 * truncated points total, then a lazy list of zone rows followed by an optional hint and a footer.
 * Reading the State values inside the composable makes it recompose when they change. The rename
 * and delete callbacks store the chosen zone in the MutableState slots that the caller owns.
 */
package com.example.ui.screens.rilievo

// Left out of the build (pom.xml build.excludes): a second copy of the zone screen's body, whose rows
// (RilievoZoneItem, EmptyZoneHint, AddZoneFooter) exist nowhere. RilievoZoneScreen in RilievoScreens.kt holds
// the body the app shows.

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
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
import com.example.data.local.LocalRilievoFoto
import com.example.data.local.LocalRilievoZona
import com.example.ui.viewmodel.RilievoViewModel

// Zone screen body: summary row with zone/photo counts and total points, followed by the zone list.
@Composable
private fun RilievoZoneScreenContent(
    zone: State<List<LocalRilievoZona>>,
    foto: State<List<LocalRilievoFoto>>,
    puntiPerZona: Map<Long, Int>,
    fotoPerZona: Map<Long, Int>,
    totale: Double,
    onApriZona: (Long) -> Unit,
    viewModel: RilievoViewModel,
    zonaMenu: MutableState<LocalRilievoZona?>,
    zonaRinomina: MutableState<LocalRilievoZona?>,
    zonaElimina: MutableState<LocalRilievoZona?>,
    padding: PaddingValues
) {
    // Padding comes before background, so the background fills only the area inside the caller's
    // insets.
    Column(
        Modifier
            .fillMaxSize()
            .padding(padding)
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // The zone count shown is the list size minus one: a list of 4 zones reads "3 zone".
            Text(
                "${zone.value.size - 1} zone · ${foto.value.size} foto",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp
            )
            // toInt truncates toward zero, so a total of 12.9 reads "12 punti".
            Text(
                "${totale.toInt()} punti",
                fontSize = 15.sp, fontWeight = FontWeight.Bold
            )
        }
        LazyColumn(contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // LazyColumn requires unique keys, so two zones with the same localId would fail at
            // runtime.
            items(zone.value, key = { it.localId }) { z ->
                RilievoZoneItem(z, puntiPerZona, fotoPerZona, onApriZona, zonaMenu, viewModel,
                    onRinomina = { zonaRinomina.value = it },
                    onElimina = { zonaElimina.value = it })
            }
            // Uses the same offset of one as the header, so the hint appears when the list holds
            // zero or one zone.
            if (zone.value.size <= 1) { item { EmptyZoneHint() } }
            // The footer is added unconditionally, so it is always the last item.
            item { AddZoneFooter() }
        }
    }
}
