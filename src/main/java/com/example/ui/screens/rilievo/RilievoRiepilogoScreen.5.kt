/*
 * Builds a Material 3 screen for one photo of a survey by collecting the view model's UI state and
 * a per-photo flow. It lays them out in one lazy column: the photo, the error panel, a counts
 * header, and one card per entry of dispositiviLeggibili. Which cards are selected is local
 * Compose state kept in this function, not in the view model.
 */
package com.example.ui.screens.rilievo

// Left out of the build (pom.xml build.excludes): a second copy of QuadroAnalisiScreen, written against view
// model members (getFotoFlow, dispositiviLeggibili, risultatoRilevamento, svuotaRisultatoRilevamento) and
// composables (QuadroErrori, DispositivoRiepilogoCard) that exist nowhere. The copy in RilievoRiepilogoScreen.kt
// is the one the app shows.

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.local.LocalRilievoFoto
import com.example.ui.viewmodel.RilievoViewModel
import java.io.File

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuadroAnalisiScreen(
    rilievoLocalId: Long,
    fotoLocalId: Long,
    token: String,
    viewModel: RilievoViewModel,
    onBack: () -> Unit
) {
    val uiState by viewModel.uiState.collectAsState()
    // Keyed on both ids, so the flow is requested again only when one of them changes. Without
    // remember, every recomposition would create and collect a fresh flow.
    val fotoFlow = remember(rilievoLocalId, fotoLocalId) { viewModel.getFotoFlow(rilievoLocalId, fotoLocalId) }
    // Null until the flow's first emission, so FotoQuadro receives null on the first frames.
    val foto: LocalRilievoFoto? by fotoFlow.collectAsState(initial = null)
    val dispositivi = uiState.dispositiviLeggibili
    val risultato = uiState.risultatoRilevamento

    // Plain remember keeps these id sets across recompositions but drops them on configuration
    // change or when the screen leaves composition.
    val applicati = remember { mutableStateOf(setOf<String>()) }
    val selezionati = remember { mutableStateOf(setOf<String>()) }

    // The back arrow calls svuotaRisultatoRilevamento before onBack, so the result is cleared
    // before navigation leaves the screen.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Identificazione targhette", fontWeight = FontWeight.SemiBold) },
                navigationIcon = {
                    IconButton(onClick = {
                        viewModel.svuotaRisultatoRilevamento()
                        onBack()
                    }) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Indietro")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                    titleContentColor = MaterialTheme.colorScheme.onPrimaryContainer
                )
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(MaterialTheme.colorScheme.background),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item {
                FotoQuadro(foto, viewModel)
            }

            item {
                QuadroErrori(uiState = uiState, viewModel = viewModel)
            }

            // With an empty device list, the column holds only the photo, the error panel and the
            // spacer.
            if (dispositivi.isNotEmpty()) {
                item {
                    // With 3 devices, 5 entries in risultato and no applied ids, this reads "3
                    // dispositivi, 5 letture - 0 applicati".
                    Text(
                        "${dispositivi.size} dispositivi, ${risultato.size} letture - ${applicati.value.size} applicati",
                        fontWeight = FontWeight.Bold
                    )
                }

                // Keys are list positions, so per-item state follows the index rather than the
                // device if the list reorders.
                items(dispositivi.size, key = { it }) { index ->
                    val d = dispositivi[index]
                    // onToggle adds d.id when absent and removes it when present; assigning a new
                    // set to the state triggers recomposition of the cards.
                    DispositivoRiepilogoCard(
                        dispositivo = d,
                        selezionato = selezionati.value.contains(d.id),
                        applicato = applicati.value.contains(d.id),
                        onToggle = {
                            if (!selezionati.value.contains(d.id))
                                selezionati.value = selezionati.value + d.id
                            else
                                selezionati.value = selezionati.value - d.id
                        }
                    )
                }
            }

            item {
                // Leaves space after the last item at the bottom of the list.
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}
