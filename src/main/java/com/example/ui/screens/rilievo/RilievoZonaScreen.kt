package com.example.ui.screens.rilievo

import android.Manifest
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.local.LocalRilievoFoto
import com.example.data.local.LocalRilievoRiga
import com.example.data.model.SezioneCatalogo
import com.example.data.model.VoceCatalogo
import com.example.ui.components.MevCard
import com.example.ui.components.MevSection
import com.example.ui.components.MevTopAppBar
import com.example.ui.screens.creaUriScatto
import com.example.ui.viewmodel.RilievoViewModel
import java.io.File

/**
 * Conteggio di una zona: le voci del catalogo della tipologia (le sezioni per zona, o quelle generali per la
 * zona "generale"), con la ricerca; per ogni voce il campo del suo tipo (contatore, numero, testo, scelta, foto),
 * una nota e la regola di conteggio. Una foto di quadro chiede il codice quadro e se farla analizzare all'AI.
 */
@Composable
fun RilievoZonaScreen(
    viewModel: RilievoViewModel,
    rilievoLocalId: Long,
    zonaLocalId: Long,
    onApriFotoQuadro: (Long) -> Unit,
    onNavigateBack: () -> Unit
) {
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    val rilievo by viewModel.osservaRilievo(rilievoLocalId).collectAsState(initial = null)
    val zona by viewModel.osservaZona(zonaLocalId).collectAsState(initial = null)
    val righe by viewModel.osservaRighe(zonaLocalId).collectAsState(initial = emptyList())
    val foto by viewModel.osservaFoto(rilievoLocalId).collectAsState(initial = emptyList())
    var sezioni by remember { mutableStateOf<List<SezioneCatalogo>>(emptyList()) }
    var cerca by remember { mutableStateOf("") }
    val regolaAperta = remember { mutableStateOf<VoceCatalogo?>(null) }
    val chiediQuadro = remember { mutableStateOf<Pair<VoceCatalogo, Boolean>?>(null) }
    val voceFoto = rememberSaveable { mutableStateOf<VoceCatalogo?>(null) }
    // Codice quadro e richiesta AI scelti nel dialogo, per la prossima foto di quadro.
    var perQuadro by rememberSaveable { mutableStateOf<Pair<String, Boolean>?>(null) }
    var uriScatto by rememberSaveable { mutableStateOf<Uri?>(null) }

    LaunchedEffect(rilievo?.tipologia) {
        val tipologia = rilievo?.tipologia ?: return@LaunchedEffect
        sezioni = viewModel.catalogo(tipologia)?.sezioni.orEmpty().sortedBy { it.ordine ?: 0 }
    }

    fun salva(uri: Uri) {
        val v = voceFoto.value ?: return
        val quadro = perQuadro.takeIf { tipoFotoPer(v) == "quadro" }
        viewModel.aggiungiFoto(rilievoLocalId, uri.toString(), tipoFotoPer(v), zona?.uuidClient, v.codice, quadro?.second ?: false, quadro?.first)
    }
    val galleria = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let { salva(it) } }
    val fotocamera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { ok -> if (ok) uriScatto?.let { salva(it) } }
    val permessoCamera = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { concesso ->
        if (concesso) creaUriScatto(context)?.let { uriScatto = it; fotocamera.launch(it) }
    }

    // La zona "generale" mostra le sezioni non per zona; le altre zone quelle per zona.
    val generale = zona?.tipoZona == "generale"
    val visibili = sezioni.filter { (it.perZona ?: true) != generale }
    Scaffold(
        topBar = {
            MevTopAppBar(
                title = zona?.nome ?: "Zona",
                subtitle = rilievo?.let { nomeTipologia(it.tipologia) },
                section = MevSection.COMMESSE,
                navigationIcon = { IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Indietro") } }
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item {
                OutlinedTextField(cerca, { cerca = it }, Modifier.fillMaxWidth(), label = { Text("Cerca voce") }, singleLine = true)
            }
            visibili.forEach { sez ->
                val voci = sez.voci.orEmpty().filter { it.cerca(cerca) }.sortedBy { it.ordine ?: 0 }
                if (voci.isNotEmpty()) {
                    item(key = "sez_${sez.id}_${sez.nome}") {
                        Text(sez.nome ?: "", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                    }
                    // La chiave di ogni voce è il suo codice, mai null.
                    @Suppress("UNCHECKED_CAST")
                    val chiave = ChiaveElementoLista({ it.codice }, voci) as (Int) -> Any
                    items(voci.size, key = chiave, contentType = TipoContenutoElemento({ it.tipoCampo }, voci)) { i ->
                        val v = voci[i]
                        VoceZona(
                            v, righe.firstOrNull { it.voceCodice == v.codice },
                            foto.filter { it.zonaUuid == zona?.uuidClient && it.voceCodice == v.codice },
                            viewModel, zonaLocalId, haptic, regolaAperta, permessoCamera, galleria, chiediQuadro, voceFoto, onApriFotoQuadro
                        )
                    }
                }
            }
        }
    }

    regolaAperta.value?.let { v ->
        AlertDialog(
            onDismissRequest = { regolaAperta.value = null },
            confirmButton = { TextButton(onClick = { regolaAperta.value = null }) { Text("Chiudi") } },
            title = { Text(v.nome ?: v.codice) },
            text = { Text(v.regolaConteggio ?: "") }
        )
    }
    chiediQuadro.value?.let { (v, dallaGalleria) ->
        var codice by remember(v) { mutableStateOf("") }
        var ai by remember(v) { mutableStateOf(true) }
        LaunchedEffect(v) { viewModel.ultimoQuadroCodice(rilievoLocalId)?.let { if (codice.isEmpty()) codice = it } }
        AlertDialog(
            onDismissRequest = { chiediQuadro.value = null },
            title = { Text("Foto del quadro") },
            text = {
                Column {
                    OutlinedTextField(codice, { codice = it.uppercase() }, label = { Text("Codice quadro") }, singleLine = true)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(ai, { ai = it })
                        Text("Fai contare gli interruttori all'AI")
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    chiediQuadro.value = null
                    voceFoto.value = v
                    perQuadro = codice to ai
                    if (dallaGalleria) galleria.launch("image/*") else permessoCamera.launch(Manifest.permission.CAMERA)
                }) { Text("Continua") }
            },
            dismissButton = { TextButton(onClick = { chiediQuadro.value = null }) { Text("Annulla") } }
        )
    }
}

// Una voce della zona: nome e regola, il campo del suo tipo e la nota.
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun VoceZona(
    v: VoceCatalogo,
    riga: LocalRilievoRiga?,
    foto: List<LocalRilievoFoto>,
    viewModel: RilievoViewModel,
    zonaLocalId: Long,
    haptic: HapticFeedback,
    regolaAperta: MutableState<VoceCatalogo?>,
    permessoCamera: ManagedActivityResultLauncher<String, Boolean>,
    galleria: ManagedActivityResultLauncher<String, Uri?>,
    chiediQuadro: MutableState<Pair<VoceCatalogo, Boolean>?>,
    voceFoto: MutableState<VoceCatalogo?>,
    onApriFotoQuadro: (Long) -> Unit
) {
    MevCard(Modifier.fillMaxWidth(), contentPadding = PaddingValues(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                v.nome ?: v.codice,
                Modifier.weight(1f).clickable(onClick = ApriRegolaAlternativaAction(v, regolaAperta)),
                fontWeight = FontWeight.SemiBold
            )
            if (!v.regolaConteggio.isNullOrBlank()) {
                IconButton(onClick = ApriRegolaAction(v, regolaAperta)) { Icon(Icons.Default.Info, "Regola di conteggio") }
            }
        }
        when (v.tipoCampo ?: "contatore") {
            "contatore" -> Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                OutlinedButton(onClick = DecrementaQuantita(haptic, viewModel, zonaLocalId, v)) { Text("−1") }
                CampoNumero(riga?.qta, v.unita ?: "Quantità", Modifier.weight(1f), ImpostaQuantitaCallback(viewModel, zonaLocalId, v))
                Button(onClick = IncrementaQuantita(haptic, viewModel, zonaLocalId, v)) { Text("+1") }
                Button(onClick = IncrementaDieci(haptic, viewModel, zonaLocalId, v)) { Text("+10") }
            }
            "numero" -> CampoNumero(riga?.qta, v.unita ?: "Valore", Modifier.fillMaxWidth(), ImpostaQuantitaCallback(viewModel, zonaLocalId, v))
            "testo" -> CampoTesto(riga?.valoreTesto, riga?.localId, "Testo", ImpostaValoreCallback(viewModel, zonaLocalId, v))
            "scelta" -> FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                v.opzioni.orEmpty().forEach { o ->
                    FilterChip(riga?.valoreScelta == o, { viewModel.impostaValore(zonaLocalId, v.codice, scelta = o) }, { Text(o) })
                }
            }
            "foto" -> {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = ScattaFotoAction(v, permessoCamera, chiediQuadro, voceFoto)) { Text("Scatta") }
                    OutlinedButton(onClick = SceglieFotoGalleriaAction(v, galleria, chiediQuadro, voceFoto)) { Text("Galleria") }
                }
                val apri = ApriFotoQuadroCallback(v, onApriFotoQuadro)
                val elimina = EliminaFotoCallback(viewModel)
                foto.forEach { f ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        AsyncImage(File(f.pathLocale), null, Modifier.size(56.dp).clickable { apri(f) })
                        Text(
                            listOfNotNull(f.quadroCodice, f.aiStato.takeIf { it != "nessuna" }).joinToString(" · ").ifBlank { "Foto" },
                            Modifier.weight(1f).padding(horizontal = 8.dp).clickable { apri(f) }, fontSize = 13.sp
                        )
                        IconButton(onClick = { elimina(f) }) { Icon(Icons.Default.Delete, "Elimina foto") }
                    }
                }
            }
        }
        CampoTesto(riga?.note, riga?.localId, "Nota", ImpostaValoreInRigaCallback(viewModel, zonaLocalId, v))
    }
}

// Campo numerico: mostra la quantità salvata (1,5) e salva a ogni battuta; un testo non numerico vale null.
@Composable
private fun CampoNumero(valore: Double?, etichetta: String, modifier: Modifier, onValore: (Double?) -> Unit) {
    var testo by remember { mutableStateOf(valore?.let { formatNumeroIt(it).replace(".", "") } ?: "") }
    // Valori già inviati dalla battitura, il cui salvataggio può tornare in ritardo.
    val inviati = remember { mutableListOf<Double?>() }
    LaunchedEffect(valore) {
        val eco = valore in inviati
        if (valore == inviati.lastOrNull()) inviati.clear()
        if (!eco && testo.replace(',', '.').toDoubleOrNull() != valore) {
            testo = valore?.let { formatNumeroIt(it).replace(".", "") } ?: ""
        }
    }
    OutlinedTextField(
        testo, { testo = it; val n = it.replace(',', '.').toDoubleOrNull(); inviati.add(n); onValore(n) }, modifier,
        label = { Text(etichetta) }, singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
    )
}

@Composable
private fun CampoTesto(valore: String?, rigaId: Long?, etichetta: String, onValore: (String) -> Unit) {
    var testo by remember(rigaId) { mutableStateOf(valore ?: "") }
    OutlinedTextField(testo, { testo = it; onValore(it) }, Modifier.fillMaxWidth(), label = { Text(etichetta) })
}

/** Tipo della foto di una voce: "quadro" per il quadro elettrico, "panoramica" per le viste d'insieme, altrimenti "altro". */
fun tipoFotoPer(v: VoceCatalogo): String {
    val nome = (v.nome ?: "").lowercase()
    return when {
        "QD" in v.codice.uppercase().split('-', '_') || "quadro" in nome -> "quadro"
        "panoramic" in nome -> "panoramica"
        else -> "altro"
    }
}
