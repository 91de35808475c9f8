/*
 * Shows an in-app update dialog, fed by a background check that runs at most once every six hours.
 * On the first composition for a given server URL, a LaunchedEffect reads the last-check time from
 * a private SharedPreferences file, calls AppUpdateManager.checkForUpdate, and stores any newer
 * version in disponibile. While disponibile is non-null, the AlertDialog is drawn. Its confirm
 * button downloads the package, then installs it or asks for install permission. Its dismiss
 * button stores that version code so the same version is not offered again.
 */
package com.example.ui.components

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.BuildConfig
import com.example.util.AppUpdateInfo
import com.example.util.AppUpdateManager
import com.example.util.UpdateCheckResult
import kotlinx.coroutines.launch

/**
 * Controllo aggiornamento con interfaccia. All'apertura, e poi al massimo una
 * volta ogni sei ore, interroga il server: se c'è una versione nuova compare
 * un riquadro col numero di versione, cosa cambia e i bottoni per scaricare e
 * installare.
 */
@Composable
fun AggiornamentoAutomatico(serverUrl: String) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered so the preferences object is fetched once and then reused by the check and by the
    // dismiss button.
    val prefs = remember {
        prefs(context)
    }

    // Null means no dialog. It is set only by the check and cleared by dismissing, by
    // "Ricordamelo", or after the install is launched.
    var disponibile by remember { mutableStateOf<AppUpdateInfo?>(null) }
    var scaricando by remember { mutableStateOf(false) }
    var avanzamento by remember { mutableFloatStateOf(0f) }
    var info by remember { mutableStateOf("") }
    var errore by remember { mutableStateOf<String?>(null) }
    // Set when a download finishes but install permission is missing. It changes the button label
    // and makes the next tap open the permission request.
    var serveIlPermesso by remember { mutableStateOf(false) }

    // Controllo silenzioso, non più di una volta ogni sei ore.
    LaunchedEffect(serverUrl) {
        // A blank URL returns before the timestamp is written, so the next non-blank URL is
        // checked at once.
        if (serverUrl.isBlank()) return@LaunchedEffect
        val ora = System.currentTimeMillis()
        val ultimo = prefs.getLong(CHIAVE_ULTIMO_CONTROLLO, 0L)
        // The default of 0 makes the first check always run. A check 2 hours ago gives 7,200,000 <
        // 21,600,000, so it returns.
        if (ora - ultimo < INTERVALLO_MS) return@LaunchedEffect
        // Saved before the network call, so a failed check, or one that finds no update, still
        // counts toward the interval.
        prefs.edit().putLong(CHIAVE_ULTIMO_CONTROLLO, ora).apply()
        val esito = AppUpdateManager.checkForUpdate(serverUrl, BuildConfig.VERSION_CODE)
        // Only an exact match with the postponed version code is suppressed, so any other code is
        // shown again. The default of 0 suppresses nothing unless a version has code 0.
        if (esito is UpdateCheckResult.UpdateAvailable &&
            prefs.getInt(CHIAVE_VERSIONE_RIMANDATA, 0) != esito.info.versionCode
        ) {
            disponibile = esito.info
        }
    }

    // Returning early from the composable draws nothing while there is no pending version.
    val versione = disponibile ?: return

    // Outside taps and back presses are ignored during a download, so the dialog stays open until
    // the download ends.
    AlertDialog(
        onDismissRequest = { if (!scaricando) disponibile = null },
        title = { Text("Nuova versione disponibile") },
        text = {
            Column(Modifier.fillMaxWidth()) {
                // The size is shown in whole MB. For example, 15,728,640 bytes / 1,048,576 gives "
                // · 15 MB". A size of zero or below leaves the suffix out.
                Text(
                    "Versione ${versione.versionName}" +
                        if (versione.sizeBytes > 0) " · %.0f MB".format(versione.sizeBytes / 1048576.0) else "",
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Bold
                )
                if (versione.note.isNotBlank()) {
                    Spacer(Modifier.height(6.dp))
                    Text(versione.note, style = MaterialTheme.typography.bodySmall)
                }
                if (scaricando) {
                    Spacer(Modifier.height(12.dp))
                    LinearProgressIndicator(
                        progress = { avanzamento },
                        modifier = Modifier.fillMaxWidth().testTag("avanzamento_aggiornamento")
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        info.ifBlank { "Scaricamento in corso…" },
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // errore is cleared on every new tap of the confirm button, so a stale message
                // disappears when a retry starts.
                errore?.let {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        it,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error
                    )
                }
                if (serveIlPermesso) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        "Android chiede il permesso di installare app da questa origine: tocchi Consenti e torni indietro.",
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                modifier = Modifier.testTag("btn_aggiorna_ora"),
                enabled = !scaricando,
                onClick = {
                    // Once the right is granted, the tap goes on to the download and the install.
                    if (serveIlPermesso && !AppUpdateManager.canInstallPackages(context)) {
                        // Opens the system permission screen and stops here. serveIlPermesso stays
                        // true, so the label stays "Dai il permesso" until a tap finds the
                        // permission granted.
                        AppUpdateManager.requestInstallPermission(context)
                        return@TextButton
                    }
                    serveIlPermesso = false
                    scaricando = true
                    errore = null
                    scope.launch {
                        // The callback sets the fraction only when the total is known. For
                        // example, 5,242,880 of 10,485,760 bytes gives 0.5 and "5.0 di 10.0 MB". A
                        // total of 0 leaves the bar where it was.
                        val esito = AppUpdateManager.downloadUpdate(
                            context,
                            serverUrl,
                            versione
                        ) { scaricati, totale ->
                            if (totale > 0) avanzamento = scaricati / totale.toFloat()
                            info = "%.1f di %.1f MB".format(
                                scaricati / 1048576.0,
                                totale / 1048576.0
                            )
                        }
                        // Reset before the result is handled, so both buttons and dismissal are
                        // enabled again on success and on failure.
                        scaricando = false
                        // On failure the exception message is shown in the error colour, with a
                        // fixed fallback text when the message is null.
                        esito
                            .onSuccess { file ->
                                if (AppUpdateManager.canInstallPackages(context)) {
                                    AppUpdateManager.installApk(context, file)
                                    disponibile = null
                                } else {
                                    // The downloaded file is not kept here. After the permission
                                    // is granted, the next tap clears this flag and calls
                                    // downloadUpdate again.
                                    serveIlPermesso = true
                                }
                            }
                            .onFailure { errore = it.message ?: "Scaricamento non riuscito" }
                    }
                }
            ) { Text(if (serveIlPermesso) "Dai il permesso" else "Aggiorna ora") }
        },
        dismissButton = {
            TextButton(
                modifier = Modifier.testTag("btn_aggiorna_dopo"),
                enabled = !scaricando,
                onClick = {
                    // Si chiede di nuovo alla prossima versione, non a quella già scartata.
                    prefs.edit().putInt(CHIAVE_VERSIONE_RIMANDATA, versione.versionCode).apply()
                    disponibile = null
                }
            ) { Text("Ricordamelo") }
        }
    )
}

/**
 * Holds only the last-check time and the postponed version code, under keys private to this file.
 */
private fun prefs(context: Context): SharedPreferences =
    context.getSharedPreferences(PREF, Context.MODE_PRIVATE)

private const val PREF = "mev_aggiornamenti"
private const val CHIAVE_ULTIMO_CONTROLLO = "ultimo_controllo"
private const val CHIAVE_VERSIONE_RIMANDATA = "versione_rimandata"
/**
 * Six hours: 6 × 60 × 60 × 1000 = 21,600,000 ms.
 */
private const val INTERVALLO_MS = 6L * 60 * 60 * 1000
