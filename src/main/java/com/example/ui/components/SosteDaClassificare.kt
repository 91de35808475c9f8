/*
 * Shows a card listing the detected stops outside work sites and lets the user label each one as
 * material pickup, transfer or pause. On first composition the list is loaded from the API, and
 * while it is empty nothing is drawn. A chip tap sends a ClassificaSosta built from the stop's
 * start, end and coordinates, and on success reloads the list. The loader, the classifier and the
 * UI share the soste, messaggio and inCorso state, and inCorso makes chips ignore taps while a
 * save is running.
 */
package com.example.ui.components

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.ClassificaSosta
import com.example.data.model.SostaRilevata
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun SosteDaClassificare(commessaSelezionataId: Int?, commessaSelezionataNome: String?) {
    // The context is captured here and used to build a UserSessionManager for each ApiClient
    // created below.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var soste by remember { mutableStateOf<List<SostaRilevata>>(emptyList()) }
    var messaggio by remember { mutableStateOf<String?>(null) }
    // This is set true before the save coroutine starts and cleared in its finally block, so the
    // chips are re-enabled whatever the outcome.
    var inCorso by remember { mutableStateOf(false) }

    // Fetches on the IO dispatcher with a null argument; a missing body or any exception leaves
    // the list empty, which hides the whole card.
    suspend fun ricarica() {
        try {
            val api = ApiClient(UserSessionManager(context)).getApiService()
            val r = withContext(Dispatchers.IO) { api.getSosteDaClassificare(null) }
            soste = r.body()?.soste ?: emptyList()
        } catch (e: Exception) {
            // Se non si riesce a caricare, non mostriamo nulla.
            soste = emptyList()
        }
    }

    // The Unit key makes the load run once per entry into composition; after that, reloads happen
    // only after a successful classification.
    LaunchedEffect(Unit) { ricarica() }

    // The return comes after LaunchedEffect is registered, so the first load still runs while
    // nothing is shown; the card appears only once it returns entries.
    if (soste.isEmpty()) return

    fun classifica(s: SostaRilevata, tipo: String) {
        // This check runs before inCorso is set, so a missing commessa sends no request and does
        // not lock the chips.
        if (tipo == "recupero_materiale" && commessaSelezionataId == null) {
            messaggio = "Scegli prima la commessa, poi segna il recupero materiale."
            return
        }
        inCorso = true; messaggio = null
        scope.launch {
            try {
                val api = ApiClient(UserSessionManager(context)).getApiService()
                val r = withContext(Dispatchers.IO) {
                    // A pause sends no commessa; other types send the selected id, which may be
                    // null for a transfer.
                    api.classificaSosta(
                        ClassificaSosta(
                            tipo = tipo,
                            inizio = s.inizio,
                            fine = s.fine,
                            commessaId = if (tipo == "pausa") null else commessaSelezionataId,
                            lat = s.lat, lng = s.lng
                        )
                    )
                }
                // A non-success response only shows a generic message and keeps the current list.
                if (r.isSuccessful) {
                    messaggio = when (tipo) {
                        "pausa" -> "Segnato come pausa."
                        "recupero_materiale" -> "Segnato come recupero materiale su ${commessaSelezionataNome ?: "la commessa"}."
                        "trasferimento" -> "Segnato come trasferimento."
                        else -> "Segnato."
                    }
                    // The reload runs inside the same coroutine before finally, so the chips stay
                    // locked until the refreshed list arrives.
                    ricarica()
                } else messaggio = "Non e' stato possibile salvare."
            } catch (e: Exception) {
                // Falls back to a fixed text when the exception carries no message.
                messaggio = e.message ?: "Errore di rete"
            } finally { inCorso = false }
        }
    }

    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text("Tempo fuori dai cantieri", fontWeight = FontWeight.Bold)
            Text("Il sistema ha rilevato queste soste. Cos'erano?",
                 style = MaterialTheme.typography.bodySmall,
                 color = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.height(8.dp))
            soste.forEach { s ->
                val inizio = s.inizio.substringAfter('T').take(5)
                // This keeps the five characters after 'T', so a time part of "08:15:30" gives
                // "08:15". Without a 'T', substringAfter returns the whole string, and its first
                // five characters are shown.
                val fine = s.fine.substringAfter('T').take(5)
                // The nearby-site suffix is added only when both cantiereVicino and its nome are
                // non-null, giving for example "08:15-08:40 · 25 min · vicino a X (120 m)".
                val riga = "$inizio-$fine · ${s.minuti} min" +
                    (s.cantiereVicino?.let { c -> c.nome?.let { " · vicino a $it (${c.metri} m)" } ?: "" } ?: "")
                Text(riga, style = MaterialTheme.typography.bodyMedium)
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    modifier = Modifier.fillMaxWidth().padding(top = 4.dp, bottom = 8.dp)
                ) {
                    // inCorso is read at click time, so a tap during a save does nothing.
                    AssistChip(onClick = { if (!inCorso) classifica(s, "recupero_materiale") },
                        label = { Text("Recupero materiale") })
                    AssistChip(onClick = { if (!inCorso) classifica(s, "trasferimento") },
                        label = { Text("Spostamento") })
                    AssistChip(onClick = { if (!inCorso) classifica(s, "pausa") },
                        label = { Text("Pausa") })
                }
            }
            // The last result stays visible until the next classification clears it.
            messaggio?.let {
                Text(it, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodySmall)
            }
            Text("Soste della giornata odierna.",
                 style = MaterialTheme.typography.bodySmall,
                 color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
