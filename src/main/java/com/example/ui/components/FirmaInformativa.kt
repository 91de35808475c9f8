/*
 * Shows the data-processing notice in a dialog and signs it in two steps with one confirm button.
 * The first press asks the server to send an OTP; once that works, `dueFase` switches the same
 * button to submit the six-digit code. The remembered `firmando` flag blocks both buttons and
 * dismissal while a request runs. `errore` holds the last failure message. `onFirmato` is called
 * only after the server confirms the signature.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.example.data.model.FirmaRichiesta
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Dialogo di firma dell'informativa sul trattamento dei dati: prima si
 * richiede un codice OTP via WhatsApp verso il telefono registrato, poi lo si
 * usa per firmare l'atto di consenso.
 */
@Composable
fun FirmaInformativa(onFirmato: () -> Unit, onAnnulla: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    var testo by remember { mutableStateOf<String?>(null) }
    var telefono by remember { mutableStateOf<String?>(null) }
    var letto by remember { mutableStateOf(false) }
    var dueFase by remember { mutableStateOf(false) }
    var codice by remember { mutableStateOf("") }
    var errore by remember { mutableStateOf<String?>(null) }
    var firmando by remember { mutableStateOf(false) }

    // Runs once when the dialog enters composition and fetches on the IO dispatcher. Both the
    // success and failure paths set `testo` to a non-null value, so the spinner always ends. After
    // a failure, `telefono` stays null.
    LaunchedEffect(Unit) {
        try {
            val api = ApiClient(UserSessionManager(context)).apiService
            val r = withContext(Dispatchers.IO) { api.getInformativa() }
            testo = r.body()?.testo ?: "Informativa non disponibile."
            telefono = r.body()?.telefonoMascherato
        } catch (e: Exception) {
            testo = "Informativa non raggiungibile: ${e.message}"
        }
    }

    AlertDialog(
        onDismissRequest = { if (!firmando) onAnnulla() },
        title = { Text("Informativa sul trattamento dei dati") },
        text = {
            Column(modifier = Modifier.heightIn(max = 420.dp)) {
                // Testo integrale e scorrevole.
                if (testo == null) {
                    // The spinner is shown until the load effect sets `testo`.
                    CircularProgressIndicator()
                } else {
                    // `weight(1f, fill = false)` lets the scrolling text shrink, so the checkbox
                    // and code field below still fit within the 420 dp cap instead of being pushed
                    // out.
                    Column(
                        modifier = Modifier
                            .weight(1f, fill = false)
                            .verticalScroll(rememberScrollState())
                    ) {
                        // The `!!` depends on the null check of the enclosing `if` in this same
                        // composition pass.
                        Text(testo!!, style = MaterialTheme.typography.bodySmall)
                    }
                    Spacer(Modifier.height(12.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Locked once the code has been requested. Unchecking `letto` would
                        // otherwise disable the confirm button in the middle of the second step.
                        Checkbox(
                            checked = letto,
                            onCheckedChange = { letto = it },
                            enabled = !dueFase,
                        )
                        Text(
                            "Ho letto e compreso l'informativa",
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                    if (dueFase) {
                        Spacer(Modifier.height(8.dp))
                        // Builds the optional suffix. For example, a masked phone of `***123`
                        // gives " al ***123", and a null phone gives an empty suffix.
                        val dove = telefono?.let { " al $it" } ?: ""
                        Text(
                            "Codice inviato su WhatsApp$dove. Vale 10 minuti.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                        // The filter rejects an edit as a whole. Typing a seventh digit or pasting
                        // "12a4" leaves `codice` unchanged. The confirm button turns on only at
                        // exactly six digits.
                        OutlinedTextField(
                            value = codice,
                            onValueChange = { v ->
                                if (v.length <= 6 && v.all { it.isDigit() }) codice = v
                            },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Codice") },
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.NumberPassword,
                            ),
                            singleLine = true,
                        )
                    }
                    errore?.let {
                        Spacer(Modifier.height(8.dp))
                        Text(
                            it,
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
        },
        confirmButton = {
            TextButton(
                enabled = letto && !firmando && (!dueFase || codice.length == 6),
                onClick = {
                    firmando = true
                    errore = null
                    scope.launch {
                        // The `finally` clears `firmando` after success, a failure response or an
                        // exception. Without it, the dialog would stay locked.
                        try {
                            // A new client is built per press, just as in the initial load.
                            val api = ApiClient(UserSessionManager(context)).apiService
                            if (!dueFase) {
                                val r = withContext(Dispatchers.IO) { api.richiediOtpConsenso() }
                                // Only a successful response moves the dialog to the code step. A
                                // failed send keeps it on step one, so the user can press again.
                                if (r.isSuccessful) {
                                    dueFase = true
                                    // If the response has no `inviatoA`, the masked number from
                                    // the initial load is kept.
                                    telefono = r.body()?.inviatoA ?: telefono
                                } else {
                                    errore = "Invio del codice non riuscito. Avvisa l'ufficio."
                                }
                            } else {
                                val r = withContext(Dispatchers.IO) {
                                    api.firmaConsenso(FirmaRichiesta(codice))
                                }
                                // Both an HTTP success and `success == true` in the body are
                                // needed. A 2xx with a false or missing flag is reported as a bad
                                // code.
                                if (r.isSuccessful && r.body()?.success == true) {
                                    // `onFirmato` runs before the `finally`, so `firmando` is
                                    // reset afterwards even if the caller removes the dialog.
                                    onFirmato()
                                } else {
                                    errore = "Codice non valido o scaduto."
                                }
                            }
                        } catch (e: Exception) {
                            // Network and parsing exceptions show their own message, or a generic
                            // one when that is null. The step in `dueFase` is left unchanged.
                            errore = e.message ?: "Errore di rete"
                        } finally {
                            firmando = false
                        }
                    }
                },
            ) { Text(if (dueFase) "Firma" else "Ricevi il codice") }
        },
        dismissButton = {
            TextButton(onClick = onAnnulla, enabled = !firmando) { Text("Annulla") }
        },
    )
}
