/*
 * Compose screen for putting a new task on the board: the user picks an operator from a bottom
 * sheet, types a title and optional notes, sets a deadline with shortcut chips or a date picker,
 * and picks a priority before submitting through the view model. The deadline travels as a
 * "yyyy-MM-dd" string in the device time zone, and the helpers above the screen turn it into
 * Italian labels. View-model state drives the rest of the flow. A pending avviso becomes a
 * snackbar, a non-null creato triggers a toast and navigation back, and invioInCorso disables the
 * button and shows a spinner. The operator sheet and the date dialog are shown only while
 * sceltaOperatore or sceltaData is true.
 */
package com.example.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import com.example.data.model.NuovoTaskLavagna
import com.example.data.model.OperatoreLavagna
import com.example.data.model.PRIORITA_LAVAGNA
import com.example.ui.viewmodel.LavagnaViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Formats and parses in the device's default time zone; it is used for every date except the
 * conversion to and from DatePicker milliseconds.
 */
private val isoLocale = SimpleDateFormat("yyyy-MM-dd", Locale.ITALY)
/**
 * UTC twin of isoLocale, needed because the Material3 DatePicker reads and reports dates as
 * milliseconds at UTC midnight; going through the local formatter could shift the day by one in
 * zones behind or ahead of UTC.
 */
private val isoUtc = SimpleDateFormat("yyyy-MM-dd", Locale.ITALY).apply {
    timeZone = TimeZone.getTimeZone("UTC")
}

/**
 * Indexed with Calendar.DAY_OF_WEEK - 1; Calendar numbers Sunday as 1, so index 0 must be Sunday.
 */
private val GIORNI_BREVI = arrayOf("dom", "lun", "mar", "mer", "gio", "ven", "sab")
/**
 * Full weekday names, indexed the same way as GIORNI_BREVI (Sunday first).
 */
private val GIORNI = arrayOf(
    "domenica", "lunedì", "martedì", "mercoledì", "giovedì", "venerdì", "sabato"
)
/**
 * Indexed directly by Calendar.MONTH, which is 0-based, so January is index 0.
 */
private val MESI = arrayOf(
    "gennaio", "febbraio", "marzo", "aprile", "maggio", "giugno",
    "luglio", "agosto", "settembre", "ottobre", "novembre", "dicembre"
)

/**
 * Twelve avatar colours; coloreAvatar maps a name onto one of them by hash, so the list's size and
 * order decide which colour each name gets.
 */
private val PALETTE_AVATAR = listOf(
    Color(0xFF2563EB), Color(0xFF7C3AED), Color(0xFFDB2777), Color(0xFFDC2626),
    Color(0xFFEA580C), Color(0xFFCA8A04), Color(0xFF16A34A), Color(0xFF0D9488),
    Color(0xFF0891B2), Color(0xFF4F46E5), Color(0xFF9333EA), Color(0xFFBE123C),
)

/**
 * Adds giorni to the current local date through DAY_OF_YEAR, which rolls over month and year ends,
 * and formats the result as yyyy-MM-dd. It is re-evaluated on each call, so 0 always means the
 * current day at the moment of the call.
 */
private fun isoDaOffset(giorni: Int): String {
    val c = Calendar.getInstance()
    c.add(Calendar.DAY_OF_YEAR, giorni)
    return isoLocale.format(c.time)
}

/**
 * Returns null both when parsing throws and when parse yields null. The Calendar it builds is set
 * to local midnight of that day.
 */
private fun dataDaIso(iso: String): Calendar? {
    val d = try { isoLocale.parse(iso) } catch (_: Exception) { null } ?: return null
    return Calendar.getInstance().apply { time = d }
}

/**
 * Short chip label: "oggi" or "domani" when the date falls on today or tomorrow, otherwise the
 * short weekday plus zero-padded day/month. An unparsable string is returned unchanged.
 */
private fun etichettaBreve(iso: String): String {
    val d = dataDaIso(iso) ?: return iso
    // The !! cannot fail here, because the string comes from isoDaOffset and is parsed back with
    // the same formatter that produced it.
    val oggi = dataDaIso(isoDaOffset(0))!!
    val domani = dataDaIso(isoDaOffset(1))!!
    return when {
        stessoGiorno(d, oggi) -> "oggi"
        stessoGiorno(d, domani) -> "domani"
        else -> "${GIORNI_BREVI[d.get(Calendar.DAY_OF_WEEK) - 1]} " +
            "%02d/%02d".format(d.get(Calendar.DAY_OF_MONTH), d.get(Calendar.MONTH) + 1)
    }
}

/**
 * Compares only year and day of year, so the time of day in either Calendar is ignored.
 */
private fun stessoGiorno(a: Calendar, b: Calendar) =
    a.get(Calendar.YEAR) == b.get(Calendar.YEAR) &&
        a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)

/**
 * Long form used under the chips: full weekday, unpadded day number and month name, with no year.
 * An unparsable string is returned as is.
 */
private fun etichettaEstesa(iso: String): String {
    val d = dataDaIso(iso) ?: return iso
    return "${GIORNI[d.get(Calendar.DAY_OF_WEEK) - 1]} ${d.get(Calendar.DAY_OF_MONTH)} " +
        MESI[d.get(Calendar.MONTH)]
}

/**
 * Porta il nome in minuscolo e mette in maiuscolo la prima lettera di ogni parola,
 * scartando gli spazi superflui.
 */
fun nomeProprio(s: String): String = s.lowercase(Locale.ITALY)
    .split(" ").filter { it.isNotBlank() }
    .joinToString(" ") { parola ->
        if (parola.isNotEmpty()) parola[0].uppercase(Locale.ITALY) + parola.substring(1) else parola
    }

/**
 * Takes the first letter of at most two whitespace-separated words, uppercased, so "ab cd ef"
 * gives "AC". For a blank name, trim and split leave a single empty word, the join is empty, and
 * ifBlank turns it into "?".
 */
private fun iniziali(s: String): String =
    s.trim().split(Regex("\\s+")).take(2)
        .joinToString("") { it.take(1).uppercase(Locale.ITALY) }.ifBlank { "?" }

/**
 * The name is uppercased first, so the same name in any letter case always gets the same colour.
 */
private fun coloreAvatar(s: String): Color {
    var h = 0L
    // Hash a 32 bit senza segno, così l'indice nella palette resta sempre positivo.
    for (c in s.uppercase(Locale.ITALY)) h = (31 * h + c.code) and 0xFFFFFFFFL
    // h is non-negative, so h % 12 lies in 0..11. For "A", h = 65 and 65 % 12 = 5, giving the
    // sixth colour; an empty name leaves h = 0 and picks the first colour.
    return PALETTE_AVATAR[(h % PALETTE_AVATAR.size).toInt()]
}

/**
 * Circular avatar whose background colour comes from coloreAvatar and whose white text comes from
 * iniziali, both computed from the same name string.
 */
@Composable
internal fun Avatar(nome: String, dimensione: Dp = 36.dp) {
    Box(
        modifier = Modifier.size(dimensione).background(coloreAvatar(nome), CircleShape),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = iniziali(nome), color = Color.White, fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

/** Schermata per mettere un nuovo task sulla lavagna. */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun NuovoTaskLavagnaScreen(
    viewModel: LavagnaViewModel,
    onNavigateBack: () -> Unit
) {
    // Every reaction below (snackbar, toast, spinner, operator list) is driven by this collected
    // state, so it recomposes whenever the view model emits.
    val stato by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val snackbar = remember { SnackbarHostState() }

    // Stays null until a row is tapped in the sheet. While it is null, pronto is false and the
    // button's click does nothing.
    var operatore by remember { mutableStateOf<OperatoreLavagna?>(null) }
    var titolo by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }
    // Starts as today's date, which makes the "Oggi" shortcut chip selected on first display.
    var data by remember { mutableStateOf(isoDaOffset(0)) }
    // A priority chip shows as selected only when its key from PRIORITA_LAVAGNA equals this
    // string; if no key matches, no chip is selected.
    var priorita by remember { mutableStateOf("medium") }

    // These two flags open the bottom sheet and the date dialog composed after the Scaffold; each
    // closing path sets its flag back to false.
    var sceltaOperatore by remember { mutableStateOf(false) }
    var sceltaData by remember { mutableStateOf(false) }

    // Keyed on Unit, so operators are requested once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { viewModel.caricaOperatori() }
    // showSnackbar suspends until the snackbar is dismissed, so consumaAvviso runs only
    // afterwards. If avviso changes in the meantime, the effect restarts and the pending call is
    // cancelled.
    LaunchedEffect(stato.avviso) {
        stato.avviso?.let { avviso ->
            snackbar.showSnackbar(avviso)
            viewModel.consumaAvviso()
        }
    }
    // Task appena creato: avvisa e torna indietro.
    LaunchedEffect(stato.creato) {
        // The creato value is consumed before navigating back, so a rerun of this effect cannot
        // show the toast or navigate a second time.
        stato.creato?.let { creato ->
            Toast.makeText(
                context,
                "Task sulla lavagna per ${nomeProprio(creato.dipendente)}",
                Toast.LENGTH_LONG
            ).show()
            viewModel.consumaCreato()
            onNavigateBack()
        }
    }

    // The button is enabled only with an operator chosen, a non-blank title and no send in
    // progress; the last condition blocks a second submit while the first is still running.
    val pronto = operatore != null && titolo.isNotBlank() && !stato.invioInCorso

    // Pairs of a day offset from today and a chip label. Dates outside these offsets are shown by
    // the extra "Altra data…" chip.
    val scorciatoie = listOf(0 to "Oggi", 1 to "Domani", 3 to "Fra 3 giorni", 7 to "Fra una settimana")

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Nuovo task sulla lavagna") },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Indietro")
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbar) }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                "Il task compare subito sullo schermo in ufficio, nella colonna " +
                    "«In attesa», e nella pagina Task del gestionale.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )

            // Scelta operatore
            OutlinedCard(
                onClick = { sceltaOperatore = true },
                modifier = Modifier.fillMaxWidth()
            ) {
                Row(
                    modifier = Modifier.padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Shows the chosen operator's avatar, or a neutral person icon on a
                    // surfaceVariant circle while none has been chosen.
                    operatore?.let { Avatar(it.nome) } ?: Box(
                        modifier = Modifier.size(36.dp)
                            .background(MaterialTheme.colorScheme.surfaceVariant, CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            Icons.Default.Person, contentDescription = null,
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    Spacer(Modifier.width(12.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            "Chi se ne occupa",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelSmall
                        )
                        // The placeholder prompt is drawn in the primary colour so it reads as an
                        // action, while a chosen name uses the normal onSurface colour.
                        Text(
                            text = operatore?.let { nomeProprio(it.nome) } ?: "Scegli l'operatore",
                            color = if (operatore != null) MaterialTheme.colorScheme.onSurface
                            else MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // The role line appears only when ruolo is non-null and not blank.
                        operatore?.ruolo?.takeIf { it.isNotBlank() }?.let {
                            Text(
                                it,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                    Icon(
                        Icons.Default.ChevronRight, contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }

            // Any edit that would push the title past 255 characters is dropped whole, so a longer
            // paste is rejected rather than truncated.
            OutlinedTextField(
                value = titolo,
                onValueChange = { if (it.length <= 255) titolo = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Cosa va fatto") },
                placeholder = { Text("es. Inventario cisterne benzina") },
                minLines = 2
            )

            // Notes have no length limit here; they are trimmed and turned into null when blank
            // only at submit time.
            OutlinedTextField(
                value = note,
                onValueChange = { note = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Dettagli (facoltativo)") },
                placeholder = { Text("Istruzioni utili all'operatore") },
                minLines = 2
            )

            // Data limite
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("Entro quando", fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelLarge)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    scorciatoie.forEach { (giorni, voce) ->
                        val iso = isoDaOffset(giorni)
                        // A shortcut is selected when its freshly computed date string equals data
                        // exactly.
                        val selezionato = data == iso
                        FilterChip(
                            selected = selezionato,
                            onClick = { data = iso },
                            label = { Text(voce) },
                            leadingIcon = if (selezionato) { {
                                Icon(Icons.Default.Check, contentDescription = null,
                                    modifier = Modifier.size(16.dp))
                            } } else null
                        )
                    }
                    // True when data matches no shortcut. For example, two days ahead is not a
                    // shortcut, so this chip is selected and shows etichettaBreve's
                    // weekday-and-day/month label; "oggi" and "domani" never appear here because
                    // offsets 0 and 1 are shortcuts.
                    val altra = scorciatoie.none { isoDaOffset(it.first) == data }
                    FilterChip(
                        selected = altra,
                        onClick = { sceltaData = true },
                        label = { Text(if (altra) etichettaBreve(data) else "Altra data…") },
                        leadingIcon = {
                            Icon(Icons.Default.DateRange, contentDescription = null,
                                modifier = Modifier.size(16.dp))
                        }
                    )
                }
                // The full weekday-and-month wording makes the chosen deadline explicit even when
                // a shortcut chip is selected.
                Text(
                    "Termine stimato: ${etichettaEstesa(data)}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            // Priorità
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("Priorità", fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelLarge)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each entry is destructured into a key, which is stored in priorita and sent,
                    // and a label, which is displayed. "urgent" uses the error colour, "high" uses
                    // orange, and any other key uses primary; only the selected-state colours are
                    // overridden.
                    PRIORITA_LAVAGNA.forEach { (chiave, voce) ->
                        val colore = when (chiave) {
                            "urgent" -> MaterialTheme.colorScheme.error
                            "high" -> Color(0xFFEA580C)
                            else -> MaterialTheme.colorScheme.primary
                        }
                        FilterChip(
                            selected = priorita == chiave,
                            onClick = { priorita = chiave },
                            label = { Text(voce) },
                            leadingIcon = if (priorita == chiave) { {
                                Icon(Icons.Default.Check, contentDescription = null,
                                    modifier = Modifier.size(16.dp))
                            } } else null,
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = colore.copy(alpha = 0.18f),
                                selectedLabelColor = colore,
                                selectedLeadingIconColor = colore
                            )
                        )
                    }
                }
            }

            Spacer(Modifier.height(4.dp))
            // The let guard means a tap does nothing without an operator. Title and notes are
            // trimmed, blank notes become null, and the arguments are passed by position in the
            // order id, name, title, notes, date, priority.
            Button(
                onClick = {
                    operatore?.let {
                        viewModel.crea(
                            NuovoTaskLavagna(
                                it.id,
                                it.nome,
                                titolo.trim(),
                                note.trim().takeIf { s -> s.isNotBlank() },
                                data,
                                priorita
                            )
                        )
                    }
                },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = pronto,
                shape = RoundedCornerShape(14.dp)
            ) {
                // While invioInCorso is true, the label switches to a small spinner plus
                // "Inserimento…", matching the disabled state set through pronto.
                if (stato.invioInCorso) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                        strokeWidth = 2.dp
                    )
                    Spacer(Modifier.width(10.dp))
                    Text("Inserimento…", fontWeight = FontWeight.Bold)
                } else {
                    Text("Metti sulla lavagna", fontWeight = FontWeight.Bold)
                }
            }
            Spacer(Modifier.height(24.dp))
        }
    }

    // Selezione operatore
    if (sceltaOperatore) {
        // Remembered inside the if block, so the search text is discarded when the sheet closes
        // and starts empty the next time it opens.
        var filtro by remember { mutableStateOf("") }
        ModalBottomSheet(
            onDismissRequest = { sceltaOperatore = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ) {
            // Capping the height at 88% of the sheet keeps the search field at the top while the
            // list scrolls inside the remaining space.
            Column(
                modifier = Modifier.fillMaxHeight(0.88f).padding(horizontal = 16.dp)
            ) {
                Text("Chi se ne occupa?", fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge)
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = filtro,
                    onValueChange = { filtro = it },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    placeholder = { Text("Cerca per nome") },
                    leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) }
                )
                Spacer(Modifier.height(8.dp))
                // A blank filter keeps every operator; otherwise names are matched
                // case-insensitively against the trimmed filter, anywhere in the name.
                val lista = stato.operatori.filter {
                    filtro.isBlank() || it.nome.contains(filtro.trim(), ignoreCase = true)
                }
                when {
                    // The spinner and the error view appear only while the list is empty, so
                    // operators that are already loaded stay visible during a reload or after a
                    // failed retry.
                    stato.caricamentoOperatori && stato.operatori.isEmpty() -> {
                        Box(modifier = Modifier.fillMaxWidth().padding(32.dp),
                            contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                        }
                    }
                    stato.erroreOperatori != null && stato.operatori.isEmpty() -> {
                        Column(
                            modifier = Modifier.fillMaxWidth().padding(24.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(stato.erroreOperatori ?: "",
                                color = MaterialTheme.colorScheme.error)
                            Spacer(Modifier.height(8.dp))
                            // Retry calls the same loader as the initial LaunchedEffect.
                            TextButton(onClick = { viewModel.caricaOperatori() }) { Text("Riprova") }
                        }
                    }
                    // Reached when operators exist but none matches the filter, or when loading
                    // has finished with no error and an empty result.
                    lista.isEmpty() -> {
                        Box(modifier = Modifier.fillMaxWidth().padding(24.dp),
                            contentAlignment = Alignment.Center) {
                            Text("Nessun operatore trovato",
                                color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                    else -> LazyColumn(
                        modifier = Modifier.fillMaxWidth(),
                        contentPadding = PaddingValues(bottom = 32.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // Rows are keyed by operator id, so Compose can track them as the filter
                        // changes. Tapping a row stores that operator and closes the sheet in the
                        // same click. OperatoreRigaContent receives the operator and whether it is
                        // the current choice, and its return value is invoked in place.
                        items(lista, key = { it.id }) { op ->
                            Box(
                                modifier = Modifier.fillMaxWidth()
                                    .clickable {
                                        operatore = op
                                        sceltaOperatore = false
                                    }
                                    .padding(4.dp)
                            ) { OperatoreRigaContent(op, op.id == operatore?.id)() }
                        }
                    }
                }
            }
        }
    }

    // Selezione data
    if (sceltaData) {
        // Reads data as UTC midnight milliseconds, the form DatePicker expects. If parsing fails,
        // the picker opens with no date selected.
        val iniziale = try { isoUtc.parse(data)?.time } catch (_: Exception) { null }
        // This state is created inside the if block, so each opening starts from the current data
        // rather than from an earlier unconfirmed choice.
        val pickerState = rememberDatePickerState(initialSelectedDateMillis = iniziale)
        // On confirm, the selected UTC milliseconds are formatted back with the UTC formatter into
        // yyyy-MM-dd. If nothing is selected, data stays unchanged. Both buttons and an outside
        // tap close the dialog.
        DatePickerDialog(
            onDismissRequest = { sceltaData = false },
            confirmButton = {
                TextButton(onClick = {
                    pickerState.selectedDateMillis?.let { millis ->
                        data = isoUtc.format(Date(millis))
                    }
                    sceltaData = false
                }) { Text("Conferma") }
            },
            dismissButton = {
                TextButton(onClick = { sceltaData = false }) { Text("Annulla") }
            }
        ) { DatePicker(state = pickerState) }
    }
}
