package com.example.ui.screens.rilievo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.local.LocalRilievo
import com.example.data.local.LocalRilievoFoto
import com.example.data.local.LocalRilievoRiga
import com.example.data.local.LocalRilievoZona
import com.example.data.model.VoceCatalogo
import com.example.ui.components.MevSection
import com.example.ui.components.MevTopAppBar
import com.example.ui.viewmodel.RilievoUiState
import com.example.ui.viewmodel.RilievoViewModel

/**
 * These helpers read through the State delegate. A call during composition subscribes that
 * composable to the value, while a call inside a click handler just takes the current value.
 */
private fun readUiState(uiStateDelegate: State<RilievoUiState>): RilievoUiState {
    val state by uiStateDelegate
    return state
}

private fun readRilievo(rilievoDelegate: State<LocalRilievo?>): LocalRilievo? {
    val state by rilievoDelegate
    return state
}

private fun readZone(zoneDelegate: State<List<LocalRilievoZona>>): List<LocalRilievoZona> {
    val state by zoneDelegate
    return state
}

private fun readRighe(righeDelegate: State<List<LocalRilievoRiga>>): List<LocalRilievoRiga> {
    val state by righeDelegate
    return state
}

private fun readFoto(fotoDelegate: State<List<LocalRilievoFoto>>): List<LocalRilievoFoto> {
    val state by fotoDelegate
    return state
}

private fun readVoci(vociDelegate: MutableState<Map<String, VoceCatalogo>>): Map<String, VoceCatalogo> {
    val state by vociDelegate
    return state
}

/**
 * Assigning replaces the whole map, so readers see the new map and never a partial update.
 */
private fun writeVoci(vociDelegate: MutableState<Map<String, VoceCatalogo>>, map: Map<String, VoceCatalogo>) {
    var state by vociDelegate
    state = map
}

private fun readSezioneDi(sezioneDiDelegate: MutableState<Map<String, String>>): Map<String, String> {
    val state by sezioneDiDelegate
    return state
}

private fun writeSezioneDi(sezioneDiDelegate: MutableState<Map<String, String>>, map: Map<String, String>) {
    var state by sezioneDiDelegate
    state = map
}

private fun readNote(noteDelegate: MutableState<String>): String {
    val state by noteDelegate
    return state
}

private fun writeNote(noteDelegate: MutableState<String>, value: String) {
    var state by noteDelegate
    state = value
}

@Composable
private fun RilievoRiepilogoTopBar(
    rilievoDelegate: State<LocalRilievo?>,
    onNavigateBack: () -> Unit,
) {
    // With no rilievo loaded, the subtitle is null.
    val rilievo = readRilievo(rilievoDelegate)
    MevTopAppBar(
        title = "Riepilogo rilievo",
        subtitle = rilievo?.let { "${nomeTipologia(it.tipologia)} · ${etichettaStato(it.stato, rilievo.isSynced)}" },
        navigationIcon = {
            IconButton(onClick = onNavigateBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
        },
        section = MevSection.COMMESSE,
    )
}

@Composable
private fun RilievoRiepilogoBody(
    viewModel: RilievoViewModel,
    rilievoLocalId: Long,
    noteDelegate: MutableState<String>,
    onInviato: () -> Unit,
    fotoNonInviate: Int,
    uiStateDelegate: State<RilievoUiState>,
    zoneDelegate: State<List<LocalRilievoZona>>,
    rilievoDelegate: State<LocalRilievo?>,
) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The note is handed to the view model before the send is requested, and both values
            // are read at click time, not when the button was composed. onInviato runs right after
            // completaEInvia returns, whatever the send later does.
            Button(
                onClick = {
                    viewModel.aggiornaNote(rilievoLocalId, readNote(noteDelegate))
                    viewModel.completaEInvia(rilievoLocalId)
                    onInviato()
                },
                enabled = !readUiState(uiStateDelegate).invioInCorso && readZone(zoneDelegate).size > 1,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
            ) {
                // This uses the same flag as the enabled check, so the spinner only ever shows on
                // a disabled button.
                if (readUiState(uiStateDelegate).invioInCorso) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        strokeWidth = 2.dp,
                        color = MaterialTheme.colorScheme.onPrimary,
                    )
                } else {
                    Icon(Icons.Filled.CloudUpload, contentDescription = null)
                }
                Spacer(Modifier.width(8.dp))
                // The resend label needs both isSynced true and stato "inviato". A null rilievo
                // falls back to "Completa e invia".
                Text(
                    text = if (readRilievo(rilievoDelegate)?.isSynced == true && readRilievo(rilievoDelegate)?.stato == "inviato") "Reinvia aggiornamenti" else "Completa e invia",
                    fontSize = 16.sp,
                )
            }
            // A count of zero or below hides the hint.
            if (fotoNonInviate > 0) {
                Text(
                    text = "$fotoNonInviate foto partiranno in automatico appena c'e' rete",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp,
                    modifier = Modifier.padding(top = 4.dp),
                )
            }
        }
}
