package com.example.ui.screens.rilievo

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.ui.components.MevCloseIcon
import com.example.ui.components.MevSection
import com.example.ui.components.MevTopAppBar
import com.example.ui.viewmodel.RilievoViewModel

/**
 * The State values are read inside the content, so the bar recomposes when pending counts or the
 * sending flag change.
 */
@Composable
fun RilievoTopBar(
    commessaNome: String?,
    onNavigateBack: () -> Unit,
    viewModel: RilievoViewModel,
    daInviare: State<Int>,
    fotoDaInviare: State<Int>,
    uiState: State<RilievoUiState>
) {
    MevTopAppBar(
        section = MevSection.COMMESSE,
        eyebrow = "Rilievo cantiere",
        title = commessaNome ?: "Conteggio punti a fine lavori",
        navigationIcon = { MevCloseIcon(onNavigateBack) },
        actionsContent = {
            // The sync action is shown only while records or photos are waiting to be sent
            if (daInviare.value + fotoDaInviare.value > 0) {
                // Disabled rather than hidden while a send is running, so repeated taps cannot
                // start a second sync before invioInCorso clears.
                IconButton(
                    onClick = { viewModel.sincronizzaOra() },
                    enabled = !uiState.value.invioInCorso
                ) {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = null)
                }
            }
        }
    )
}

@Composable
fun RilievoFab(
    commessaId: Int?,
    mostraNuovo: MutableState<Boolean>
) {
    // With a null commessaId nothing is composed, so no new rilievo can be started.
    if (commessaId != null) {
        // The click only sets the shared flag; the caller holding mostraNuovo reacts to it.
        ExtendedFloatingActionButton(
            text = { Text("Nuovo rilievo") },
            icon = { Icon(Icons.Default.Add, contentDescription = null) },
            onClick = { mostraNuovo.value = true }
        )
    }
}
