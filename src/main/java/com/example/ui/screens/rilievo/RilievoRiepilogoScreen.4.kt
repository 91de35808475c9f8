package com.example.ui.screens.rilievo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.local.LocalRilievoFoto
import com.example.data.local.LocalRilievoZona
import com.example.data.model.VoceCatalogo
import com.example.ui.viewmodel.RilievoViewModel

@Composable
private fun ColumnScope.RiepilogoTotali(
    totali: List<Pair<VoceCatalogo, Number>>,
    zone: State<List<LocalRilievoZona>>,
    foto: State<List<LocalRilievoFoto>>
) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        Text("${zone.value.size - 1} zone", fontSize = 13.sp)
        Text("${foto.value.size} foto", fontSize = 13.sp)
        // Only entries whose tipoCampo is "contatore" count toward the points total. Each Number
        // is widened to Double so mixed Int and Double values can be summed; an empty list gives
        // 0.
        totali.filter { it.first.tipoCampo == "contatore" }.let { lista ->
            val tot = lista.sumOf { it.second.toDouble() }
            // toInt truncates toward zero, so totals 2.5 and 3 sum to 5.5 and show "5 punti".
            Text("${tot.toInt()} punti", fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
private fun RiepilogoSectionTitle(sez: String) {
    Text(
        sez,
        modifier = Modifier.padding(start = 4.dp, top = 6.dp),
        color = MaterialTheme.colorScheme.primary,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )
}

// Chiave delle righe dei totali nella lista del riepilogo
private fun chiaveTotale(voce: Pair<VoceCatalogo, Number>): Any = "tot_${voce.first.codice}"

@Composable
private fun RilievoNotaItem(note: MutableState<String>) {
    OutlinedTextField(
        value = note.value,
        onValueChange = { note.value = it },
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        label = { Text("Note finali") },
        minLines = 3
    )
}

/**
 * Schermata "Quadro di Analisi": revisione dei dispositivi rilevati dall'AI in una foto.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuadroAnalisiScreen(
    viewModel: RilievoViewModel,
    rilievoLocalId: Long,
    zonaLocalId: Long,
    fotoLocalId: Long,
    onNavigateBack: () -> Unit
) {
    val uiState by viewModel.uiState.collectAsState()
    // Both flows start as null, so everything below must handle the not-yet-loaded state.
    val rilievo by viewModel.osservaRilievo(rilievoLocalId).collectAsState(initial = null)
    val fotoState by viewModel.osservaFotoById(fotoLocalId).collectAsState(initial = null)

    // Recomputed only when the stored AI JSON changes. While the photo has not loaded yet, the
    // list is empty.
    val dispositivi = remember(fotoState?.aiRisultatoJson) {
        fotoState?.let { viewModel.dispositiviDaFoto(it) } ?: emptyList()
    }

    // Risultato salvato dell'analisi AI della foto
    val risultatoFoto = remember(fotoState?.aiRisultatoJson) {
        // Stays null until the photo flow emits a value.
        fotoState?.let { viewModel.risultatoFoto(it) }
    }

    // Indici dei dispositivi selezionati (default: tutti).
    val selezionati = remember(dispositivi) { androidx.compose.runtime.mutableStateOf(dispositivi.indices.toSet()) }
    // Keyed on the photo's localId, so it goes back to false when a different photo loads,
    // including the first load, when the key changes from null.
    val sincronizzazioneApplicata = remember(fotoState?.localId) { androidx.compose.runtime.mutableStateOf(false) }

    // The bottom bar and the body receive the same selezionati and sincronizzazioneApplicata state
    // objects, so a change made in one is seen by the other.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Quadro di Analisi") },
                navigationIcon = { IconButton(onClick = onNavigateBack) { Icon(Icons.Default.ArrowBack, "Indietro") } }
            )
        },
        bottomBar = {
            QuadroAnalisiBottomBar(
                dispositivi = dispositivi,
                sincronizzazioneApplicata = sincronizzazioneApplicata,
                viewModel = viewModel,
                fotoLocalId = fotoLocalId,
                rilievoLocalId = rilievoLocalId,
                zonaLocalId = zonaLocalId,
                rilievo = rilievo,
                selezionati = selezionati,
                uiState = uiState
            )
        }
    ) { padding ->
        QuadroAnalisiBody(
            fotoState = fotoState,
            viewModel = viewModel,
            uiState = uiState,
            dispositivi = dispositivi,
            fotoLocalId = fotoLocalId,
            rilievoLocalId = rilievoLocalId,
            risultatoFoto = risultatoFoto,
            sincronizzazioneApplicata = sincronizzazioneApplicata,
            selezionati = selezionati,
            padding = padding
        )
    }
}
