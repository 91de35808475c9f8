package com.example.ui.screens.rilievo

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudDone
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.data.local.LocalRilievo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * SimpleDateFormat is not thread-safe; this shared instance is used only from composition.
 */
private val fmtData = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALY)
fun nomeTipologia(codice: String): String = when (codice) {
    "FV_CIV" -> "Fotovoltaico residenziale"
    "FV_IND" -> "Fotovoltaico industriale"
    "EL_CIV" -> "Elettrico civile"
    "EL_IND" -> "Elettrico industriale"
    else -> codice   // codici sconosciuti restano invariati
}
@Composable
private fun mevCardContent(r: LocalRilievo) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the text the remaining width, keeping the cloud icon at the end.
        Column(Modifier.weight(1f)) {
            // Tipologia in grande
            Text(nomeTipologia(r.tipologia), fontWeight = FontWeight.Bold, fontSize = 15.sp)
            // Commessa (+ cliente) sopra, stato + data sotto
            Text(
                listOfNotNull(r.commessaCodice?.takeIf { it.isNotBlank() }, r.commessaNome)
                    .joinToString(" · "),
                fontSize = 13.sp,
                maxLines = 1
            )
            r.clienteNome?.takeIf { it.isNotBlank() }?.let {
                Text(it, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            val base = etichettaStato(r.stato, r.isSynced) +
                " · " + fmtData.format(Date(r.updatedAt))
            Text(
                text = r.ultimoErrore?.let { "$base · $it" } ?: base,
                fontSize = 11.sp,
                color = if (r.stato == "errore_sync")
                    MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 2
            )
        }
        Icon(
            imageVector = if (r.isSynced) Icons.Filled.CloudDone else Icons.Filled.CloudOff,
            contentDescription = null,
            tint = if (r.isSynced) MaterialTheme.colorScheme.primary
            else MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

@Composable
private fun mevCardDropdownItem(onElimina: () -> Unit, menu: MutableState<Boolean>) {
    DropdownMenuItem(
        text = { Text("Elimina rilievo") },
        onClick = { menu.value = false; onElimina() },
        leadingIcon = { Icon(Icons.Filled.Delete, null) }
    )
}
