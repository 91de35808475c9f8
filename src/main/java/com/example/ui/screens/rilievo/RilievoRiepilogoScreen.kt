package com.example.ui.screens.rilievo

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.example.data.model.VoceCatalogo
import com.example.ui.viewmodel.RilievoViewModel

/**
 * Riepilogo + invio del rilievo.
 *
 * Legge in tempo reale le righe del rilievo.
 *
 *  - riquadro "obbligatori mancanti" — foto obbligatorie senza foto e zone non `generale`
 *    senza alcun dato
 *  - anteprima sezioni con quantità per voce
 *  - note libere + invio
 */
@Composable
fun RilievoRiepilogoScreen(
    viewModel: RilievoViewModel,
    rilievoLocalId: Long,
    onNavigateBack: () -> Unit,
    onInviato: () -> Unit
) {
    val uiState by viewModel.uiState.collectAsState()
    val rilievo by viewModel.osservaRilievo(rilievoLocalId).collectAsState(initial = null)
    val zone by viewModel.osservaZone(rilievoLocalId).collectAsState(initial = emptyList())
    val righe by viewModel.osservaRigheRilievo(rilievoLocalId).collectAsState(initial = emptyList())
    val foto by viewModel.osservaFoto(rilievoLocalId).collectAsState(initial = emptyList())

    var voci by remember { mutableStateOf<Map<String, VoceCatalogo>>(emptyMap()) }
    var sezioneDi by remember { mutableStateOf<Map<String, String>>(emptyMap()) } // codice → sezione

    // Keyed on localId so the note is re-read once the rilievo first arrives (it starts as null,
    // giving ""); later emissions of the same rilievo keep the user's edits.
    var note by remember(rilievo?.localId) { mutableStateOf(rilievo?.note ?: "") }

    // Catalogo in memoria: voci per codice e sezione di ogni voce; le foto obbligatorie
    // sono quelle con frequente=true.
    LaunchedEffect(rilievo?.tipologia) {
        // Runs again when tipologia becomes available, since rilievo is null until the flow emits.
        val tipologia = rilievo?.tipologia ?: return@LaunchedEffect
        voci = viewModel.vociPerCodice(tipologia)
        val layout = viewModel.catalogo(tipologia)
        // Sections without a name map to ""; if a codice appears in several sections, toMap keeps
        // the last one.
        sezioneDi = layout?.sezioni.orEmpty()
            .flatMap { sez -> sez.voci.orEmpty().map { it.codice to (sez.nome ?: "") } }
            .toMap()
    }

    // Riepilogo live dalle righe + obbligatori mancanti
    val totali = remember(righe, voci) { totaliPerVoce(righe, voci) }
    val perSezione = remember(totali, sezioneDi) {
        totali.groupBy { (voce, _) -> sezioneDi[voce.codice] ?: "" }
    }
    val fotoObbligatorieMancanti = remember(voci, foto, zone) {
        voci.values
            .filter { it.tipoCampo == "foto" && it.frequente == true }
            .filter { voce -> foto.none { it.voceCodice == voce.codice } }
            .map { it.nome ?: it.codice }
    }
    // Zones of type "generale" are never flagged. A row fills a zone only with qta > 0 or a
    // non-blank choice or text, so qta 0 or null with empty values still leaves it empty.
    val zoneVuote = remember(zone, righe) {
        zone.filter { it.tipoZona != "generale" }
            .filter { z ->
                righe.none { r ->
                    r.zonaLocalId == z.localId &&
                        ((r.qta ?: 0.0) > 0.0 || !r.valoreScelta.isNullOrBlank() || !r.valoreTesto.isNullOrBlank())
                }
            }
            .map { it.nome }
    }
    // Any state other than "inviata", null included, counts as not sent.
    val fotoNonInviate = foto.count { it.uploadStato != "inviata" }

    Scaffold(
        topBar = { riepilogoTopBar(rilievo, onNavigateBack) },
        bottomBar = {
            riepilogoBottomBar(
                viewModel, rilievoLocalId, note, onInviato,
                fotoNonInviate, uiState, zone, rilievo
            )
        }
    ) { padding ->
        riepilogoContent(
            fotoObbligatorieMancanti, zoneVuote, zone, foto,
            totali, perSezione, note, padding
        )
    }
}
