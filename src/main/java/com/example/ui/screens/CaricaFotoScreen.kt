/*
 * Shows a Compose screen where photos are picked from the gallery or taken with the camera,
 * previewed, sent with a free-text client and job, and earlier sends are listed below. Every value
 * shown comes from the `FotoViewModel` `uiState` flow, and every user action is forwarded to a
 * view model method such as `aggiungiFoto`, `rimuoviFoto`, `setCliente` or `invia`. A camera shot
 * needs a fixed order: the CAMERA permission request, then `creaUriScatto`, then the `TakePicture`
 * launch, then the result callback, which reads the same saved URI. While `inviando` is true, the
 * pickers, remove buttons and text fields are disabled and the send button is replaced by a
 * progress bar.
 */
package com.example.ui.screens

import android.Manifest
import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import com.example.data.model.FotoInvioItem
import com.example.data.model.SuggerimentoCommessa
import com.example.ui.components.MevCloseIcon
import com.example.ui.components.MevSection
import com.example.ui.components.MevTopAppBar
import com.example.ui.theme.MevTheme
import com.example.ui.viewmodel.FotoViewModel
import java.io.File
import kotlinx.coroutines.delay

/**
 * Invio foto di cantiere: il tecnico sceglie fino a 30 foto, indica cliente e commessa con un
 * testo libero (l'abbinamento lo fa l'ufficio in fase di approvazione) e invia. Gli invii
 * recenti compaiono in fondo alla schermata.
 */
@Composable
fun CaricaFotoScreen(
    fotoViewModel: FotoViewModel,
    /** Azione dell'icona di chiusura; se null l'icona non compare. */
    onNavigateBack: (() -> Unit)? = null
) {
    // Each new `uiState` emission recomposes the screen, and every branch below reads from this
    // snapshot.
    val uiState by fotoViewModel.uiState.collectAsState()
    // The context is captured here because the permission callback needs it later for
    // `creaUriScatto`, outside composition.
    val context = LocalContext.current

    // URI in cache/foto_cantiere dove la fotocamera scrive lo scatto.
    var uriScatto by rememberSaveable { mutableStateOf<Uri?>(null) }

    // Selezione dalla GALLERIA (multipla): ACTION_GET_CONTENT, nessun permesso richiesto.
    val galleriaLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetMultipleContents()
    ) { uris -> fotoViewModel.aggiungiFoto(uris.map { it.toString() }) }

    // Scatto dalla FOTOCAMERA: TakePicture scrive la foto nell'URI offerto; si lancia dopo
    // aver ottenuto il permesso CAMERA.
    val fotocameraLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { scattata ->
        if (scattata) uriScatto?.let { fotoViewModel.aggiungiFoto(listOf(it.toString())) }
    }

    // If the permission is denied, the callback does nothing and no message is shown.
    val permessoCamera = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { concesso ->
        if (concesso) {
            // Each shot gets a new timestamped URI, stored before launching because the
            // `TakePicture` callback reads `uriScatto` rather than receiving the URI.
            // `rememberSaveable` keeps it across activity recreation while the camera app is open.
            uriScatto = creaUriScatto(context)
            // This local copy allows a smart cast, which the delegated `var` does not. A null
            // result from `creaUriScatto` means the camera is never launched.
            val uri = uriScatto
            if (uri != null) fotocameraLauncher.launch(uri)
        }
    }

    // L'esito di successo sfuma da solo dopo qualche secondo.
    LaunchedEffect(uiState.esito) {
        // The effect is keyed on `esito`, so each new message cancels the running timer and starts
        // a fresh 6000 ms countdown. An error alone, with `esito` null, never starts the timer.
        if (uiState.esito != null) {
            // If `esito` changes during this wait, the coroutine is cancelled here and
            // `pulisciMessaggi` is not called for the old message.
            delay(6000)
            fotoViewModel.pulisciMessaggi()
        }
    }

    // The Scaffold padding is applied to the `LazyColumn` so that the list does not slide under
    // the top bar.
    Scaffold(
        topBar = {
            MevTopAppBar(
                title = "Foto di cantiere",
                subtitle = "Le invii, l'ufficio le archivia nella commessa",
                // Icona di chiusura solo se c'è un'azione di ritorno.
                navigationIcon = if (onNavigateBack != null) {
                    { MevCloseIcon(onNavigateBack) }
                } else null,
                section = MevSection.MATERIALI
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(MaterialTheme.colorScheme.background),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Esito / errore della selezione o dell'invio
            item {
                // Both banners share one list item, so success and error can appear together. The
                // inner `let` turns the nullable text into the non-null argument that `Banner`
                // requires.
                AnimatedVisibility(uiState.esito != null) {
                    uiState.esito?.let { testo ->
                        Banner(testo, MevTheme.sections.successContainer, MevTheme.sections.onSuccessContainer, Icons.Default.CheckCircle)
                    }
                }
                AnimatedVisibility(uiState.errore != null) {
                    uiState.errore?.let { testo ->
                        Banner(testo, MaterialTheme.colorScheme.errorContainer, MaterialTheme.colorScheme.onErrorContainer, Icons.Default.Close)
                    }
                }
            }

            // ── Selezione foto ────────────────────────────────────────────────
            item {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                    elevation = CardDefaults.cardElevation(2.dp)
                ) {
                    Column(Modifier.padding(16.dp)) {
                        Row(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text("Foto", modifier = Modifier.weight(1f),
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
                            )
                            // The counter, for example "4/30", appears only once something is
                            // selected. Here 30 is only display text; this screen does not cut the
                            // list.
                            if (uiState.fotoSelezionate.isNotEmpty()) {
                                Text(
                                    "${uiState.fotoSelezionate.size}/30",
                                    color = MevTheme.sections.materiali,
                                    fontSize = 12.sp,
                                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                        }
                        Spacer(Modifier.height(10.dp))
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            OutlinedButton(
                                onClick = { galleriaLauncher.launch("image/*") },
                                enabled = !uiState.inviando,
                                modifier = Modifier
                                    .weight(1f)
                                    // altezza minima: con testi lunghi il pulsante cresce
                                    // senza tagliarli.
                                    .heightIn(min = 48.dp)
                            ) {
                                Text("Galleria")
                            }
                            // Chiede prima il permesso CAMERA, poi apre la fotocamera.
                            OutlinedButton(
                                onClick = { permessoCamera.launch(Manifest.permission.CAMERA) },
                                enabled = !uiState.inviando,
                                modifier = Modifier
                                    .weight(1f)
                                    .heightIn(min = 48.dp)
                            ) {
                                Text("Fotocamera")
                            }
                        }
                        // The hint about selecting up to 30 photos appears only while nothing is
                        // selected.
                        if (uiState.fotoSelezionate.isEmpty()) {
                            Spacer(Modifier.height(12.dp))
                            Text(
                                "Puoi selezionare più foto in una volta sola, fino a 30.",
                                color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp
                            )
                        }
                    }
                }
            }

            // Anteprime delle foto scelte (rimovibili prima dell'invio)
            if (uiState.fotoSelezionate.isNotEmpty()) {
                // The grid is added only for a non-empty list, so `GrigliaAnteprime` never
                // receives an empty list from this screen.
                item {
                    // The remove callback receives the URI string exactly as it was stored in
                    // `fotoSelezionate`.
                    GrigliaAnteprime(
                        uris = uiState.fotoSelezionate,
                        abilitato = !uiState.inviando,
                        onRimuovi = fotoViewModel::rimuoviFoto
                    )
                }
            }

            // ── Destinazione (testo libero, riconciliato in ufficio) ──────────
            item {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                    elevation = CardDefaults.cardElevation(2.dp)
                ) {
                    Column(Modifier.padding(16.dp)) {
                        Text("Destinazione", style = MaterialTheme.typography.titleMedium,
                            fontWeight = androidx.compose.ui.text.font.FontWeight.Bold)
                        Text(
                            "Scrivili come li conosci: sarà l'ufficio ad abbinarli in fase di approvazione.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp,
                            modifier = Modifier.padding(top = 2.dp, bottom = 12.dp)
                        )
                        // The client field sends every keystroke to `setCliente`; picking a
                        // suggestion goes through `applicaSuggerimentoCliente` instead.
                        CampoConSuggerimenti(
                            valore = uiState.cliente,
                            onChange = fotoViewModel::setCliente,
                            etichetta = "Cliente",
                            segnaposto = "Es. EDILNOVA S.R.L.",
                            suggerimenti = uiState.suggerimentiCliente,
                            onSuggerimento = fotoViewModel::applicaSuggerimentoCliente,
                            abilitato = !uiState.inviando
                        )
                        Spacer(Modifier.height(12.dp))
                        // Only the job field passes `dettaglio`; when that list is non-empty, it
                        // takes precedence over `suggerimentiCommessa` in the dropdown.
                        CampoConSuggerimenti(
                            valore = uiState.commessa,
                            onChange = fotoViewModel::setCommessa,
                            etichetta = "Commessa",
                            segnaposto = "Es. EDILNOVA RIFACIMENTO SEDE",
                            // Lista piatta di ripiego; con il dettaglio la tendina usa quello.
                            suggerimenti = uiState.suggerimentiCommessa,
                            onSuggerimento = fotoViewModel::applicaSuggerimentoCommessa,
                            abilitato = !uiState.inviando,
                            dettaglio = uiState.suggerimentiCommessaDettaglio
                        )
                    }
                }
            }

            // ── Pulsante di invio con progresso per foto ──────────────────────
            item {
                // While sending, the button is removed entirely, so `invia` cannot be triggered a
                // second time from here.
                if (uiState.inviando) {
                    Column {
                        // `coerceAtLeast(1)` prevents division by zero when the total is 0, which
                        // gives 0f. For example, 3 sent of 12 gives 3/12 = 0.25.
                        LinearProgressIndicator(
                            progress = { uiState.inviate.toFloat() / uiState.totaleDaInviare.coerceAtLeast(1) },
                            modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)),
                            color = MevTheme.sections.materiali
                        )
                        Spacer(Modifier.height(8.dp))
                        Text(
                            "Preparazione e invio: ${uiState.inviate} di ${uiState.totaleDaInviare}",
                            color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp
                        )
                    }
                } else {
                    // Whether sending is allowed is decided entirely by the view model's
                    // `puoInviare`; this screen adds no checks of its own.
                    Button(
                        onClick = { fotoViewModel.invia() },
                        enabled = uiState.puoInviare,
                        modifier = Modifier.fillMaxWidth().heightIn(min = 52.dp),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = MevTheme.sections.materiali)
                    ) {
                        Icon(Icons.Default.PhotoCamera, null, Modifier.size(20.dp))
                        Spacer(Modifier.width(8.dp))
                        // The label includes the count when photos are selected, for example
                        // "Invia 5 foto" for five URIs.
                        Text(
                            if (uiState.fotoSelezionate.isEmpty()) "Invia foto"
                            else "Invia ${uiState.fotoSelezionate.size} foto",
                            fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
                        )
                    }
                }
            }

            // ── I miei invii ──────────────────────────────────────────────────
            if (uiState.mieiInvii.isNotEmpty()) {
                item {
                    Text(
                        "I miei invii",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold
                    )
                }
                // These items have no key, so each card is matched to its send by position in
                // `mieiInvii`.
                items(uiState.mieiInvii) { invio -> CardInvio(invio) }
            }
        }
    }
}

/**
 * Draws a full-width rounded strip whose icon and text share one tint. The icon has no content
 * description, so only the text carries the message.
 */
@Composable
private fun Banner(testo: String, colore: Color, coloreTesto: Color, icona: ImageVector) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = colore
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(icona, null, Modifier.size(18.dp), tint = coloreTesto)
            Spacer(Modifier.width(8.dp))
            Text(testo, color = coloreTesto, fontSize = 13.sp)
        }
    }
}

/**
 * Griglia a 3 colonne delle foto selezionate. Dentro una LazyColumn serve un'altezza fissa:
 * è calcolata sulle righe (3 foto per riga), con un tetto oltre il quale la griglia scorre
 * da sola.
 */
@Composable
private fun GrigliaAnteprime(
    uris: List<String>,
    abilitato: Boolean,
    onRimuovi: (String) -> Unit
) {
    // This is the number of rows rounded up by integer arithmetic: 7 photos gives (7+2)/3 = 3 and
    // 3 photos gives 5/3 = 1. `coerceAtLeast(1)` keeps at least one row even for an empty list.
    val righe = ((uris.size + 2) / 3).coerceAtLeast(1)
    // Each row is given 116dp, with a 360dp ceiling. Three rows give 348dp and fit; four rows
    // would give 464dp and are capped at 360.
    val altezza = minOf((116 * righe).dp, 360.dp)
    // Scrolling inside the grid is enabled only beyond three rows, which is exactly when the
    // height cap applies. Fewer rows fit fully and let the outer `LazyColumn` handle scrolling.
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.fillMaxWidth().height(altezza),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        userScrollEnabled = righe > 3
    ) {
        // The URI string is the item key, so the list must hold no duplicate URIs, because lazy
        // layouts reject repeated keys. The key also keeps each cell's state tied to its photo
        // when one is removed.
        items(
            items = uris,
            key = { it }
        ) { uri ->
            Box(
                Modifier
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(10.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant)
            ) {
                // The remove button sits in the top-right corner of the square cell and is
                // disabled during a send through `abilitato`.
                IconButton(
                    onClick = { onRimuovi(uri) },
                    enabled = abilitato,
                    modifier = Modifier.align(Alignment.TopEnd)
                ) {
                    Icon(Icons.Default.Close, contentDescription = "Rimuovi")
                }
            }
        }
    }
}

/**
 * Campo di testo con tendina di suggerimenti. Con [dettaglio] non vuoto la tendina mostra
 * quelle voci; altrimenti ripiega sulla lista piatta di [suggerimenti] (stringhe).
 */
@Composable
private fun CampoConSuggerimenti(
    valore: String,
    onChange: (String) -> Unit,
    etichetta: String,
    segnaposto: String,
    suggerimenti: List<String>,
    onSuggerimento: (String) -> Unit,
    abilitato: Boolean,
    dettaglio: List<com.example.data.model.SuggerimentoCommessa> = emptyList()
) {
    // `mostra` is remembered per field and starts as true. Typing turns it back on, while "chiudi"
    // or picking a suggestion turns it off. Plain `remember` means it resets to true after a
    // configuration change.
    var mostra by remember { mutableStateOf(true) }
    Column {
        // Every edit is forwarded first and then reopens the dropdown, so closing it lasts only
        // until the next keystroke.
        OutlinedTextField(
            value = valore,
            onValueChange = { onChange(it); mostra = true },
            modifier = Modifier.fillMaxWidth(),
            enabled = abilitato,
            label = { Text(etichetta) },
            placeholder = { Text(segnaposto, fontSize = 13.sp) },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = MevTheme.sections.materiali,
                unfocusedBorderColor = MaterialTheme.colorScheme.outlineVariant
            )
        )
        // Voci della tendina: il dettaglio se presente, altrimenti la lista piatta.
        val lista = if (dettaglio.isNotEmpty()) dettaglio else suggerimenti.map { s ->
            com.example.data.model.SuggerimentoCommessa(nome = s, testo = s)
        }
        // The dropdown needs three things at once: the flag is on, there is at least one entry,
        // and the field is not blank. For example, with an empty `dettaglio` and `suggerimenti`
        // ["A","B"], typing "x" shows two entries whose `nome` and `testo` are both the string
        // itself.
        if (mostra && lista.isNotEmpty() && valore.isNotBlank()) {
            Spacer(Modifier.height(6.dp))
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                color = MaterialTheme.colorScheme.surface,
                tonalElevation = 2.dp
            ) {
                Column {
                    // "N risultati" a sinistra, chiudi a destra (singolare/plurale corretti).
                    Row(
                        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The count label uses the singular form only for exactly one entry: 1
                        // gives "1 risultato" and 3 gives "3 risultati".
                        Text(
                            "${lista.size} " + if (lista.size == 1) "risultato" else "risultati",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 11.sp
                        )
                        // "chiudi" hides the dropdown without touching the value; it reappears on
                        // the next edit through `onValueChange`.
                        Text(
                            "chiudi",
                            color = MaterialTheme.colorScheme.primary,
                            fontSize = 11.sp,
                            modifier = Modifier.clickable { mostra = false }
                        )
                    }
                    // Altezza massima: oltre scorre la lista stessa.
                    androidx.compose.foundation.lazy.LazyColumn(
                        modifier = Modifier.heightIn(max = 320.dp)
                    ) {
                        // Entries are keyed by `testo`, so two suggestions with the same text
                        // cannot coexist in this lazy list.
                        items(lista, key = { it.testo }) { suggerimento ->
                            Text(
                                suggerimento.testo,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // The selected `testo`, not `nome`, is passed back. A
                                        // value set this way does not pass through
                                        // `onValueChange`, so `mostra` stays false and the
                                        // dropdown remains closed after the choice.
                                        onSuggerimento(suggerimento.testo)
                                        mostra = false
                                    }
                                    .padding(horizontal = 12.dp, vertical = 10.dp),
                                fontSize = 13.sp
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders one past send as a row with a status icon, a count and day line, a client and job line,
 * and a status label, all in one status color.
 */
@Composable
private fun CardInvio(invio: FotoInvioItem) {
    // Only "approved" and "rejected" have their own color; any other status string, including an
    // unknown one, falls back to the warning color.
    val colore = when (invio.status) {
        "approved" -> MevTheme.sections.success
        "rejected" -> MaterialTheme.colorScheme.error
        else -> MevTheme.sections.warning
    }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(1.dp)
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // Only "approved" gets the check mark. "rejected" also uses the clock icon and is told
            // apart only by the error tint.
            Icon(
                if (invio.status == "approved") Icons.Default.CheckCircle else Icons.Default.Schedule,
                null, Modifier.size(20.dp), tint = colore
            )
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                // Conteggio foto e giorno su una riga sola, troncata se non ci sta.
                Text(
                    "${invio.photoCount} foto · ${invio.giorno.orEmpty()}",
                    fontSize = 13.sp,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Cliente e commessa su una riga, saltando quelli vuoti.
                val cliente = invio.cliente?.takeIf { it.isNotBlank() }
                // Blank values are turned into null so that `listOfNotNull` drops them along with
                // real nulls.
                val commessa = invio.commessa?.takeIf { it.isNotBlank() }
                // For example, client "ACME" with a blank job gives just "ACME", and two blanks
                // give an empty string, so the text line is still laid out with no content.
                val riga = listOfNotNull(cliente, commessa).joinToString(" · ")
                Text(riga,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.5.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // The readable status text uses the same color as the icon chosen above.
                Text(invio.statoLeggibile(), color = colore, fontSize = 11.sp,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold)
            }
        }
    }
}

/** Crea un [Uri] in cache/foto_cantiere dove la fotocamera scriverà lo scatto. */
internal fun creaUriScatto(context: Context): Uri? = try {
    // The cache subfolder is created on first use; the result of `mkdirs` is not checked here.
    val dir = File(context.cacheDir, "foto_cantiere").apply { if (!exists()) mkdirs() }
    // The millisecond timestamp gives each shot its own file name. The file itself is not created
    // here; `TakePicture` writes to it through the URI.
    val file = File(dir, "scatto_${System.currentTimeMillis()}.jpg")
    // The authority must match a `FileProvider` declared by the app with a path covering
    // `cache/foto_cantiere`. Otherwise `getUriForFile` throws `IllegalArgumentException`, which
    // the catch below turns into null.
    FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
} catch (e: Exception) {
    e.printStackTrace()
    // Returning null on any failure makes the permission callback skip launching the camera
    // instead of crashing.
    null
}
