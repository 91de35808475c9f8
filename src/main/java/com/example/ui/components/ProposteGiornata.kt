/*
 * Shows a card proposing a work day rebuilt from geofence data. The composable fetches the day
 * once from the remote API, renders its stays, transfers, summary and notes, and passes the whole
 * object to the caller when the user accepts. Three remembered states control what appears: the
 * loaded day, whether the card is hidden, and whether it has been applied. Two private helpers
 * format the values: oraDi turns an ISO instant into local HH:mm, and formattaOre turns decimal
 * hours into text such as "7h30".
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.model.GeofenceGiornata
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Card con la giornata ricostruita dal geofence (permanenze nei cantieri e trasferimenti)
 * e due azioni: applica la proposta, o la nasconde.
 */
@Composable
fun ProposteGiornataCantieri(
    onApplica: (GeofenceGiornata) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    var giornata by remember { mutableStateOf<GeofenceGiornata?>(null) }
    var nascosta by remember { mutableStateOf(false) }
    var applicata by remember { mutableStateOf(false) }

    // Keyed on Unit, so the fetch runs once each time the card enters composition. If there is no
    // login, giornata stays null and the card never appears. The request runs on the IO
    // dispatcher. Any exception, unsuccessful response, or missing body or data also leaves
    // giornata null.
    LaunchedEffect(Unit) {
        val session = UserSessionManager(context)
        if (!session.isLoggedIn()) return@LaunchedEffect
        giornata = withContext(Dispatchers.IO) {
            try {
                val api = ApiClient(session).apiService
                api.getGeofenceGiornata(null).takeIf { it.isSuccessful }?.body()?.data
            } catch (_: Exception) {
                null
            }
        }
    }

    // Copying the delegated state into a local val lets the compiler smart-cast it to non-null for
    // the rendering and the click lambdas below.
    val g = giornata
    // Returning early emits nothing, so the card takes no space while loading, after a failure, or
    // once it is hidden.
    if (g == null || nascosta || g.permanenze.isEmpty()) return // niente entrate → niente proposta

    Column(
        modifier = modifier.fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(MaterialTheme.colorScheme.secondaryContainer)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Default.MyLocation,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSecondaryContainer
            )
            Spacer(Modifier.width(8.dp))
            Text(
                "La tua giornata, dai cantieri",
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                style = MaterialTheme.typography.titleSmall
            )
        }
        Spacer(Modifier.height(10.dp))

        // Each stay shows its entry and exit as local times. The estimated flag adds a marker that
        // the exit time is a guess.
        g.permanenze.forEach { p ->
            Text(
                "${oraDi(p.entrato)}–${oraDi(p.uscito)}   ${p.nome}${if (p.stimata) "   (fine stimata)" else ""}",
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                style = MaterialTheme.typography.bodySmall
            )
        }
        g.trasferimenti.forEach { t ->
            Text(
                "${t.minuti} min di trasferimento: ${t.da} → ${t.a}",
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                style = MaterialTheme.typography.bodySmall
            )
        }

        Spacer(Modifier.height(8.dp))
        // The summary falls back to a fixed label when no main job site was determined. Transfer
        // hours appear only when they are above zero, and the lunch break clause is skipped when
        // pausaPranzo is null.
        Text(
            buildString {
                append("Proposta: ")
                append(g.commessaPrincipale?.nome ?: "cantiere non determinato")
                append(", ${formattaOre(g.oreLavorate)} di lavoro")
                if (g.oreTrasferimento > 0) append(", ${formattaOre(g.oreTrasferimento)} di trasferimento")
                g.pausaPranzo?.let { append(", pausa $it") }
            },
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onSecondaryContainer,
            style = MaterialTheme.typography.bodyMedium
        )
        g.note.forEach { nota ->
            Text(
                "• $nota",
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                style = MaterialTheme.typography.bodySmall
            )
        }

        Spacer(Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // The click sets applicata and nascosta together, so the card disappears as soon as
            // onApplica returns. The enabled flag also blocks a second apply while the card is
            // still composed.
            Button(
                onClick = { onApplica(g); applicata = true; nascosta = true },
                enabled = !applicata
            ) { Text("Aggiungi al diario") }
            // Hiding lives only in remembered state. If the card leaves composition and comes
            // back, it refetches and shows again.
            TextButton(onClick = { nascosta = true }) { Text("Non ora") }
        }
    }
}

/**
 * Instant.parse needs an offset or Z. If it fails, the fallback takes the first five characters
 * after 'T', so "…T08:15:00" gives "08:15" as written, with no zone conversion. A string with no
 * 'T' yields its own first five characters.
 */
private fun oraDi(iso: String): String = try {
    LocalDateTime.ofInstant(Instant.parse(iso), ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("HH:mm"))
} catch (_: Exception) {
    iso.substringAfter('T').take(5)
}

private fun formattaOre(ore: Double): String {
    // Hours are rounded to whole minutes first. For example, 7.5 becomes 450 and prints "7h30",
    // 8.0 prints "8h", and 1.05 becomes 63 and prints "1h03".
    val totali = Math.round(ore * 60).toInt()
    val h = totali / 60
    val m = totali % 60
    return if (m == 0) "${h}h" else "${h}h${m.toString().padStart(2, '0')}"
}
