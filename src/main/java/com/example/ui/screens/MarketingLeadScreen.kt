/*
 * Shows one marketing lead in Compose and lets the user act on it. MarketingLeadScreen reads the
 * lead from MarketingViewModel.uiState, asks the view model to load it with apriLead, and sends
 * status changes and new notes back through cambiaStato and annota. The form text, the chosen note
 * type and the open or closed state of both menus stay local to the composable. Dato and
 * RigaEvento draw the summary rows and the event rows. RigaEvento passes each event's timestamp
 * through quando to get a short dd/MM HH:mm label.
 */
package com.example.ui.screens

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Email
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.data.model.LeadEvento
import com.example.ui.viewmodel.MarketingViewModel
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

// Scheda lead: azioni rapide (chiama/WhatsApp/mail), stato, riepilogo, annotazioni
// (chiamata, nota, sopralluogo, incontro) ed elenco degli eventi.
// Le telefonate partono dal dialer di sistema.

private val TIPI_NOTA = listOf(
    "chiamata" to "Chiamata",
    "nota" to "Nota",
    "sopralluogo" to "Sopralluogo",
    "incontro" to "Incontro",
)

/**
 * Reads the first 19 characters as the date-time. Fractional seconds are dropped, and a trailing
 * zone suffix ("Z" or an offset) is applied; with no suffix the time is read as UTC. The output
 * formatter uses the device's zone, so "…T14:30:00.123+02:00" is read as 12:30 UTC. If parsing
 * fails, only the first 10 characters (the date part) are shown.
 */
private fun quando(iso: String): String = try {
    // Everything after the 19th character becomes a numeric offset for the Z pattern. For
    // ".123+02:00" the regex strips ".123" and the colon goes, giving "+0200". A bare "+02" has
    // length 3, so it becomes "+0200". An empty suffix or "Z" becomes "+0000".
    val zona = iso.drop(19).replace(Regex("^\\.\\d+"), "").let { z ->
        if (z.isEmpty() || z == "Z") "+0000" else z.replace(":", "").let { if (it.length == 3) it + "00" else it }
    }
    // The Z pattern reads the offset appended above, so the instant is fixed by that text.
    val p = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ITALY)
    p.timeZone = TimeZone.getTimeZone("UTC")
    // The output formatter has no zone set, so it uses the device default. A ParseException, or
    // any other exception, falls through to the catch and its date-only fallback.
    SimpleDateFormat("dd/MM HH:mm", Locale.ITALY).format(p.parse(iso.take(19) + zona)!!)
} catch (e: Exception) { iso.take(10) }

/**
 * Loads the lead once per leadId and renders one of three states: a spinner while
 * caricamentoDettaglio is true, an error text when no detail is present, or a scrolling list. The
 * list holds quick actions, status, summary, the note form and the events. Each edit is forwarded
 * to the view model with the lead's id, and the screen shows whatever state the view model emits
 * next.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MarketingLeadScreen(
    leadId: Int,
    viewModel: MarketingViewModel,
    onNavigateBack: () -> Unit,
) {
    // collectAsState recomposes the screen on every new uiState emission.
    val stato by viewModel.uiState.collectAsState()
    val context = LocalContext.current

    // Keyed on leadId, so the effect runs on first composition and again only when the id changes,
    // not on each recomposition.
    LaunchedEffect(leadId) { viewModel.apriLead(leadId) }

    // These values survive recomposition but are lost when the screen leaves composition. tipoNota
    // only ever holds a key from TIPI_NOTA.
    var tipoNota by remember { mutableStateOf("chiamata") }
    var testoNota by remember { mutableStateOf("") }
    var apriTipi by remember { mutableStateOf(false) }
    var apriStati by remember { mutableStateOf(false) }

    // d is null until a detail is present in the state. The branches below and the top bar both
    // depend on that.
    val d = stato.dettaglio

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text(
                            d?.nomeCompleto ?: "Lead",
                            fontWeight = FontWeight.Bold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        // The local val lets the null check hold. d!! cannot throw, because a
                        // non-blank comune means d is non-null. "Roma" with provincia "RM" shows
                        // "Roma (RM)"; with no provincia it shows just "Roma".
                        val comune = d?.comune
                        if (!comune.isNullOrBlank()) {
                            Text(
                                comune + (d!!.provincia?.let { " ($it)" } ?: ""),
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) { Icon(Icons.Default.ArrowBack, contentDescription = "Indietro") }
                },
            )
        },
    ) { padding ->
        if (stato.caricamentoDettaglio) {
            // The loading flag is checked first, so the spinner replaces the content even if an
            // older detail is still in the state.
            Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        } else if (d == null) {
            // Loading has ended with no detail, so the view model's message is shown, or a fixed
            // fallback when it has none.
            Box(Modifier.padding(padding).fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                Text(stato.erroreDettaglio ?: "Lead non trovato", color = MaterialTheme.colorScheme.error)
            }
        } else {
            // Fixed items come first, then one row per event.
            LazyColumn(modifier = Modifier.padding(padding).fillMaxSize()) {
                // Azioni rapide
                item {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // A non-blank phone shows both the call and the WhatsApp buttons. With a
                        // phone and an email, the three weighted buttons each take a third of the
                        // row.
                        if (!d.phone.isNullOrBlank()) {
                            // ACTION_DIAL only opens the dialer with the number filled in. The
                            // user still has to place the call.
                            Button(
                                onClick = {
                                    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${d.phone}")))
                                },
                                modifier = Modifier.weight(1f),
                            ) {
                                Icon(Icons.Default.Call, contentDescription = null)
                                Spacer(Modifier.width(6.dp))
                                Text("Chiama")
                            }
                            // Traced cases: "+39 06 1234" keeps the digits "39061234". "0039 06
                            // 1234" has its leading "00" dropped, giving "39061234". "06 1234"
                            // gets "39" in front, also giving "39061234".
                            Button(
                                onClick = {
                                    // wa.me wants the country code: a national number gets Italy's 39.
                                    val n = d.phone.filter { it.isDigit() }.let { c ->
                                        if (d.phone.trimStart().startsWith("+")) c else if (c.startsWith("00")) c.drop(2) else "39$c"
                                    }
                                    context.startActivity(
                                        Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$n")),
                                    )
                                },
                                modifier = Modifier.weight(1f),
                            ) { Text("WhatsApp") }
                        }
                        // If no app handles mailto, the ActivityNotFoundException is caught and
                        // the tap does nothing.
                        if (!d.email.isNullOrBlank()) {
                            OutlinedButton(
                                onClick = {
                                    try {
                                        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:${d.email}")))
                                    } catch (e: ActivityNotFoundException) { }
                                },
                                modifier = Modifier.weight(1f),
                            ) {
                                Icon(Icons.Default.Email, contentDescription = null)
                                Spacer(Modifier.width(6.dp))
                                Text("Mail")
                            }
                        }
                    }
                }

                // Stato
                item {
                    Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                        Text("Stato", style = MaterialTheme.typography.labelSmall)
                        Box {
                            // The button is disabled while stato.salvataggio is true, so a status
                            // change cannot start during another save.
                            OutlinedButton(
                                onClick = { apriStati = true },
                                modifier = Modifier.fillMaxWidth(),
                                enabled = !stato.salvataggio,
                            ) {
                                // Shows the label l of the stage whose key k matches the lead's
                                // stage. If stages is empty or has no match, the raw stage key is
                                // shown instead.
                                Text(stato.stages.firstOrNull { it.k == d.stage }?.l ?: d.stage)
                            }
                            // Picking an entry closes the menu first, then passes the lead id and
                            // the stage key to cambiaStato.
                            DropdownMenu(expanded = apriStati, onDismissRequest = { apriStati = false }) {
                                stato.stages.forEach { s ->
                                    DropdownMenuItem(
                                        text = { Text(s.l) },
                                        onClick = {
                                            apriStati = false
                                            viewModel.cambiaStato(d.id, s.k)
                                        },
                                    )
                                }
                            }
                        }
                    }
                }

                // Riepilogo
                item {
                    Column(
                        modifier = Modifier.padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        // A row appears only for a non-null field. A non-null blank string still
                        // produces a row.
                        d.tipoImpianto?.let { Dato("Impianto", it) }
                        d.source?.let { Dato("Provenienza", it) }
                        d.incaricatoNome?.let { Dato("Incaricato", it) }
                        d.commercialeNome?.let { Dato("Commerciale", it) }
                        d.indirizzo?.let { Dato("Indirizzo", it) }
                    }
                }

                // Aggiungi annotazione
                item {
                    Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                        Text("Annota", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleSmall)
                        Row(
                            modifier = Modifier.padding(top = 6.dp),
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Box {
                                OutlinedButton(onClick = { apriTipi = true }) {
                                    // first cannot fail here, because tipoNota starts as
                                    // "chiamata" and is only ever set to keys taken from
                                    // TIPI_NOTA.
                                    Text(TIPI_NOTA.first { it.first == tipoNota }.second)
                                }
                                DropdownMenu(expanded = apriTipi, onDismissRequest = { apriTipi = false }) {
                                    TIPI_NOTA.forEach { (k, l) ->
                                        DropdownMenuItem(text = { Text(l) }, onClick = { tipoNota = k; apriTipi = false })
                                    }
                                }
                            }
                            // singleLine keeps the field one line high inside the Row. Weight 1f
                            // gives it the width the type button leaves over.
                            OutlinedTextField(
                                value = testoNota,
                                onValueChange = { testoNota = it },
                                modifier = Modifier.weight(1f),
                                placeholder = { Text("Es. richiamare lunedì…") },
                                singleLine = true,
                            )
                        }
                        // The text is trimmed before it is sent. The trailing lambda clears the
                        // field, and annota decides when to call it. The button stays disabled for
                        // blank or whitespace-only text and during a save.
                        Button(
                            onClick = { viewModel.annota(d.id, tipoNota, testoNota.trim()) { testoNota = "" } },
                            modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                            enabled = testoNota.isNotBlank() && !stato.salvataggio,
                        ) { Text("Salva annotazione") }
                    }
                }

                item { HorizontalDivider(Modifier.padding(vertical = 6.dp)) }

                // An empty event list shows one placeholder item instead of rows.
                if (d.eventi.isEmpty()) {
                    item {
                        Text(
                            "Nessun evento registrato",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            modifier = Modifier.padding(24.dp),
                        )
                    }
                } else {
                    // Keying rows by event id keeps each row's identity when the list changes. Ids
                    // must be unique, because LazyColumn rejects duplicate keys.
                    items(d.eventi, key = { it.id }) { ev ->
                        RigaEvento(ev)
                    }
                }
            }
        }
    }
}

/**
 * Draws one "label: value" line of the summary, with the label in the smaller, muted style.
 */
@Composable
private fun Dato(etichetta: String, valore: String) {
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(
            "$etichetta:",
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(valore, style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * Draws one event. The title uses titolo, or tipo when titolo is null, plus a marker when
 * direzione is "in"; the formatted time sits at the right. The content line and the author line
 * appear only when they are non-blank.
 */
@Composable
private fun RigaEvento(ev: LeadEvento) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // With weight(1f, fill = false), a long title shrinks and ends in an ellipsis so the
            // time keeps its space. A short title is not stretched.
            Text(
                (ev.titolo ?: ev.tipo) + if (ev.direzione == "in") " · dal cliente" else "",
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f, fill = false),
            )
            // quando always returns text: the formatted time, or the first 10 characters of the
            // raw value if parsing fails.
            Text(
                quando(ev.avvenutoIl),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        if (!ev.contenuto.isNullOrBlank()) {
            Text(ev.contenuto, style = MaterialTheme.typography.bodySmall)
        }
        if (!ev.autoreNome.isNullOrBlank()) {
            Text(
                ev.autoreNome,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
