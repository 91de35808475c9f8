/*
 * Renders the settings card for automatic construction-site detection and keeps it in step with
 * the server. On first composition one effect loads the settings, the armed-perimeter count, the
 * queued events and the consent state, and the card stays hidden until that load succeeds and the
 * server marks the feature enabled. Every change, whether from the switch or from releasing a
 * slider, goes through salva, which sends a partial update, adopts the server's reply as the new
 * state and realigns the device perimeters. The permission launchers and the consent dialog chain
 * into that same salva call once each check is passed.
 */
package com.example.ui.components

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.local.MevDatabase
import com.example.data.model.GeofenceImpostazioni
import com.example.data.model.GeofenceImpostazioniUpdate
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient
import com.example.geofence.GeofenceCantieri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * Sezione "Rilevamento cantieri".
 *
 * L'accensione passa in ordine da tre controlli: il consenso di chi lavora (la firma
 * dell'informativa), il permesso di posizione del sistema (e poi "Consenti sempre") e
 * infine l'interruttore salvato sul server.
 */
@Composable
fun SezioneRilevamentoCantieri(modifier: Modifier = Modifier) {
    val contesto = LocalContext.current
    val scope = rememberCoroutineScope()

    // Server-side settings; null until a read or save succeeds, and while null the card is not
    // drawn.
    var impostazioni by remember { mutableStateOf<GeofenceImpostazioni?>(null) }
    // Set once leggi finishes, even when the user is logged out or the read failed, so the early
    // return can tell "still loading" apart from "nothing to show".
    var caricato by remember { mutableStateOf(false) }
    // True while salva runs; it disables the switch and both sliders so a second update cannot
    // start before the first reply lands.
    var salvataggioInCorso by remember { mutableStateOf(false) }
    var messaggio by remember { mutableStateOf<String?>(null) }
    // Starts false and stays false until the consent check answers, so a tap on the switch before
    // then opens the consent dialog.
    var consensoFirmato by remember { mutableStateOf(false) }
    var mostraInformativa by remember { mutableStateOf(false) }
    var chiediCancellazione by remember { mutableStateOf(false) }
    // Both counters are snapshots taken by leggi and salva, not live values; only a successful
    // deletion resets inCoda.
    var perimetriArmati by remember { mutableStateOf(0) }
    var inCoda by remember { mutableStateOf(0) }

    // I due slider non scrivono sul server a ogni scatto: si invia al rilascio.
    var raggio by remember { mutableStateOf(150f) }
    // These defaults only show until leggi copies the server values over them; if the read fails
    // the card is hidden anyway.
    var permanenza by remember { mutableStateOf(10f) }

    // Sends only the fields set in the update, so a slider release changes one value and leaves
    // the switch state untouched.
    suspend fun salva(update: GeofenceImpostazioniUpdate) {
        salvataggioInCorso = true
        val session = UserSessionManager(contesto)
        val letto = withContext(Dispatchers.IO) {
            try {
                // A non-successful response or an empty body yields null through the safe calls,
                // and a network exception is turned into null too, so all three end in the same
                // error message.
                ApiClient(session).apiService.putGeofenceImpostazioni(update).body()?.data
            } catch (e: Exception) {
                null
            }
        }
        // On failure impostazioni is left as it was, so the switch, which is bound to imp.attivo,
        // snaps back to its previous position.
        if (letto == null) {
            messaggio = "Non sono riuscito a salvare: riprova quando c'e' rete."
            salvataggioInCorso = false
            return
        }
        // The server reply replaces the whole local copy, so the card shows what the server
        // accepted rather than what was requested.
        impostazioni = letto
        // Riallinea i perimetri sul dispositivo con le nuove impostazioni.
        withContext(Dispatchers.IO) {
            try {
                // Errors while realigning are swallowed, because the server save has already
                // succeeded; the armed count below is read regardless.
                GeofenceCantieri.allinea(contesto)
            } catch (e: Exception) {
                Unit
            }
        }
        perimetriArmati = GeofenceCantieri.perimetriArmati(contesto)
        salvataggioInCorso = false
    }

    // Reads the configuration for the card; it does not show errors, and a failed read simply
    // leaves the section hidden.
    suspend fun leggi() {
        val session = UserSessionManager(contesto)
        // A logged-out user gets caricato without settings, so the early return hides the card.
        if (!session.isLoggedIn()) {
            caricato = true
            return
        }
        val letto = withContext(Dispatchers.IO) {
            try {
                ApiClient(session).apiService.getGeofenceImpostazioni().body()?.data
            } catch (e: Exception) {
                null
            }
        }
        // The sliders are seeded from the server only on success; otherwise they keep their
        // defaults.
        if (letto != null) {
            impostazioni = letto
            raggio = letto.raggioMetri.toFloat()
            permanenza = letto.permanenzaMinimaMinuti.toFloat()
        }
        perimetriArmati = GeofenceCantieri.perimetriArmati(contesto)
        inCoda = withContext(Dispatchers.IO) {
            try {
                // A database failure is shown as zero queued events instead of interrupting the
                // load.
                MevDatabase.getDatabase(contesto).geofenceDao().quantiInCoda()
            } catch (e: Exception) {
                0
            }
        }
        caricato = true
    }

    // Declared before chiediPosizione because that launcher's callback calls this one; a Kotlin
    // local must exist before it is referenced.
    val chiediBackground = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
    ) { concesso ->
        if (concesso) {
            scope.launch { salva(GeofenceImpostazioniUpdate(attivo = true)) }
        } else {
            messaggio = "Senza il permesso \"Consenti sempre\" il rilevamento non puo' " +
                "funzionare col telefono in tasca. Puoi concederlo da Impostazioni " +
                "Android > App > MEV > Autorizzazioni > Posizione."
        }
    }

    val chiediPosizione = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
    ) { esiti ->
        val fineConcesso = esiti[Manifest.permission.ACCESS_FINE_LOCATION] == true
        // Only the fine permission is checked, so granting just approximate location still ends
        // with the error message.
        when {
            !fineConcesso -> messaggio = "Serve il permesso di posizione per rilevare i cantieri."
            // Background location is a separate runtime permission from Android 10 (API 29), so on
            // older versions the foreground grant is enough and the save runs directly.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                !GeofenceCantieri.haPermessoBackground(contesto) ->
                chiediBackground.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            else -> scope.launch { salva(GeofenceImpostazioniUpdate(attivo = true)) }
        }
    }

    // Carico la configurazione, i perimetri armati, gli eventi in coda e lo stato del consenso.
    LaunchedEffect(Unit) {
        // leggi runs first and the consent check after it in the same coroutine, so the consent
        // state may arrive a moment after the card appears.
        leggi()
        try {
            val api = ApiClient(UserSessionManager(contesto)).apiService
            val r = withContext(Dispatchers.IO) { api.getInformativa() }
            val b = r.body()
            // Consent counts only if the document is signed and no new signature is required; a
            // missing body or any exception counts as not signed.
            consensoFirmato = b != null && b.firmato && !b.daRifirmare
        } catch (e: Exception) {
            consensoFirmato = false
        }
    }

    // The dialog is placed before the early return, and it only opens from the switch, which is
    // itself drawn only after that return has passed.
    if (mostraInformativa) {
        FirmaInformativa(
            onFirmato = {
                consensoFirmato = true
                mostraInformativa = false
                // Signed, the switch's next step: the permissions, unless the device is already ready.
                if (GeofenceCantieri.pronto(contesto)) scope.launch { salva(GeofenceImpostazioniUpdate(attivo = true)) }
                else chiediPosizione.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
            },
            onAnnulla = { mostraInformativa = false },
        )
    }

    val imp = impostazioni
    // Returning early from the composable draws nothing below, including the delete confirmation
    // dialog.
    if (!caricato || imp == null || !imp.abilitato) return

    MevSectionHeader(icon = Icons.Default.MyLocation, title = "Rilevamento cantieri")
    MevCard(modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)) {
        Column {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "Rileva automaticamente i cantieri",
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Text(
                        text = "Il rapportino si apre gia' compilato con il cantiere, le ore e i " +
                            "trasferimenti della giornata.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // The switch shows the server state, not the tap, so it moves only after salva
                // stores the reply.
                Switch(
                    checked = imp.attivo,
                    enabled = !salvataggioInCorso,
                    onCheckedChange = { acceso ->
                        messaggio = null
                        when {
                            // Spegnere non richiede consenso ne' permessi.
                            !acceso -> scope.launch { salva(GeofenceImpostazioniUpdate(attivo = false)) }
                            // The switch is left off here; the consent dialog's onFirmato callback
                            // carries on to the permissions or the save.
                            !consensoFirmato -> mostraInformativa = true
                            // When the device already has what it needs, no permission prompt is
                            // shown and the save runs at once.
                            GeofenceCantieri.pronto(contesto) -> scope.launch { salva(GeofenceImpostazioniUpdate(attivo = true)) }
                            else -> chiediPosizione.launch(
                                arrayOf(
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                ),
                            )
                        }
                    },
                )
            }

            Spacer(Modifier.height(10.dp))
            Text(
                text = "Vengono registrati solo l'ingresso e l'uscita dai perimetri delle " +
                    "commesse: non il percorso, non dove sei fuori dai cantieri, non cosa " +
                    "fai fuori orario. I dati restano ${imp.retentionGiorni} giorni e poi " +
                    "si cancellano da soli.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )

            if (imp.attivo) {
                Spacer(Modifier.height(12.dp))
                Divider()
                Spacer(Modifier.height(12.dp))

                Text(
                    text = "Raggio del perimetro: ${raggio.roundToInt()} m",
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Text(
                    text = "Piu' largo perdona gli indirizzi imprecisi, piu' stretto " +
                        "distingue meglio i cantieri vicini.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                // steps = 8 on 50..500 gives 10 positions 50 m apart, so a release at 150f sends
                // raggioMetri = 150.
                Slider(
                    value = raggio,
                    onValueChange = { raggio = it },
                    onValueChangeFinished = { scope.launch { salva(GeofenceImpostazioniUpdate(raggioMetri = raggio.roundToInt())) } },
                    valueRange = 50f..500f,
                    steps = 8,
                    enabled = !salvataggioInCorso,
                )

                Spacer(Modifier.height(8.dp))
                Text(
                    text = "Permanenza minima: ${permanenza.roundToInt()} minuti",
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Text(
                    text = "Sotto questa soglia il passaggio non conta come visita: serve a " +
                        "non trasformare un semaforo davanti al cantiere in mezz'ora di lavoro.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                // steps = 10 on 5..60 gives 12 positions 5 min apart: 5, 10, 15 … 60.
                Slider(
                    value = permanenza,
                    onValueChange = { permanenza = it },
                    onValueChangeFinished = { scope.launch { salva(GeofenceImpostazioniUpdate(permanenzaMinimaMinuti = permanenza.roundToInt())) } },
                    valueRange = 5f..60f,
                    steps = 10,
                    enabled = !salvataggioInCorso,
                )

                Spacer(Modifier.height(8.dp))
                // The queue suffix appears only when at least one event is waiting; with 0 the
                // line shows just the perimeter count.
                Text(
                    text = "Perimetri attivi: $perimetriArmati" +
                        if (inCoda > 0) "  •  $inCoda eventi in attesa di rete" else "",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            // Every message here is shown in the error colour; it is cleared when the switch is
            // touched and when a deletion succeeds.
            messaggio?.let {
                Spacer(Modifier.height(10.dp))
                Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            }

            Spacer(Modifier.height(12.dp))
            // Opens a confirmation rather than deleting straight away.
            OutlinedButton(
                onClick = { chiediCancellazione = true },
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text("Cancella i dati di rilevamento")
            }
        }
    }

    if (chiediCancellazione) {
        AlertDialog(
            onDismissRequest = { chiediCancellazione = false },
            confirmButton = {
                Button(
                    onClick = {
                        chiediCancellazione = false
                        scope.launch {
                            // The try is an expression: success yields null, which clears any old
                            // message, while failure yields the retry text.
                            messaggio = try {
                                withContext(Dispatchers.IO) { GeofenceCantieri.cancellaDati(contesto) }
                                // Only the queue counter is reset; the armed perimeter count is
                                // left unchanged by the deletion.
                                inCoda = 0
                                null
                            } catch (e: Exception) {
                                "Non sono riuscito a cancellare i dati: riprova quando c'e' rete."
                            }
                        }
                    },
                ) {
                    Text("Cancella")
                }
            },
            dismissButton = {
                TextButton(onClick = { chiediCancellazione = false }) { Text("Annulla") }
            },
            title = { Text("Cancellare i dati di rilevamento?") },
            text = { Text("Gli ingressi e le uscite registrati finora verranno cancellati.") },
        )
    }
}
