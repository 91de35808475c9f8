package com.example.ui.screens.rilievo

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.font.FontWeight
import com.example.data.local.LocalRilievo
import com.example.data.local.LocalRilievoFoto
import com.example.data.local.LocalRilievoRiga
import com.example.data.local.LocalRilievoZona
import com.example.ui.components.MevSection
import com.example.ui.components.MevTopAppBar

// State accessors for the zone screen.
private fun rilievoOf(state: State<LocalRilievo?>): LocalRilievo? = state.value
/**
 * Each accessor reads `.value`, so calling it inside a composable subscribes that composable to
 * later changes of the state.
 */
private fun zoneOf(state: State<List<LocalRilievoZona>>): List<LocalRilievoZona> = state.value
private fun righeOf(state: State<List<LocalRilievoRiga>>): List<LocalRilievoRiga> = state.value
private fun fotoOf(state: State<List<LocalRilievoFoto>>): List<LocalRilievoFoto> = state.value
private fun vociContatoreOf(state: MutableState<Set<String>>): Set<String> = state.value
/**
 * The setters replace the whole value. Each must receive a new object, because changing the old
 * one in place does not notify readers.
 */
private fun setVociContatore(state: MutableState<Set<String>>, set: Set<String>) { state.value = set }
private fun mostraNuovaZonaOf(state: MutableState<Boolean>): Boolean = state.value
private fun setMostraNuovaZona(state: MutableState<Boolean>, v: Boolean) { state.value = v }
private fun zonaMenuOf(state: MutableState<LocalRilievoZona?>): LocalRilievoZona? = state.value
private fun setZonaMenu(state: MutableState<LocalRilievoZona?>, zona: LocalRilievoZona?) { state.value = zona }
private fun zonaRinominaOf(state: MutableState<LocalRilievoZona?>): LocalRilievoZona? = state.value
private fun setZonaRinomina(state: MutableState<LocalRilievoZona?>, zona: LocalRilievoZona?) { state.value = zona }
private fun zonaEliminaOf(state: MutableState<LocalRilievoZona?>): LocalRilievoZona? = state.value
private fun setZonaElimina(state: MutableState<LocalRilievoZona?>, zona: LocalRilievoZona?) { state.value = zona }

// ─── TOP BAR ─────────────────────────────────────────────────────────────────

@Composable
fun rilievoZoneTopBar(
    rilievoDelegate: State<LocalRilievo?>,
    onNavigateBack: () -> Unit,
    onRiepilogo: () -> Unit
) {
    // Title falls back to "Rilievo" while the rilievo is null. The subtitle is then null too, but
    // it becomes an empty string when the code is blank and the name is null. Example: code "C12"
    // with name "Scuola" gives "C12 · Scuola".
    MevTopAppBar(
        title = rilievoOf(rilievoDelegate)?.let { nomeTipologia(it.tipologia) } ?: "Rilievo",
        subtitle = rilievoOf(rilievoDelegate)?.let { r ->
            // Blank job codes are left out of the subtitle
            listOfNotNull(
                r.commessaCodice?.ifBlank { null },
                r.commessaNome
            ).joinToString(" · ")
        },
        section = MevSection.COMMESSE,
        navigationIcon = {
            IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Indietro") }
        },
        actions = {
            TextButton(onClick = onRiepilogo) { Text("PDF") }
        }
    )
}

// ─── FAB ─────────────────────────────────────────────────────────────────────

@Composable
fun rilievoZoneFab(mostraNuovaZona: MutableState<Boolean>) {
    // This button only ever sets the flag to true; it never clears it.
    ExtendedFloatingActionButton(
        text = { Text("Nuova zona", fontWeight = FontWeight.Bold) },
        icon = { Icon(Icons.Default.Add, null) },
        onClick = { setMostraNuovaZona(mostraNuovaZona, true) }
    )
}
