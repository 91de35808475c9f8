package com.example.ui.screens.rilievo

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.local.LocalRilievoFoto
import com.example.ui.viewmodel.RilievoViewModel

// List item that shows the state of the photo analysis on the summary screen:
// a message while it runs, a hint when nothing was recognised, an error with a
// retry button, or a prompt to start the analysis.
@Composable
private fun LazyItemScope.analisiStatoItem(
    dispositivi: List<QuadroDispositivo>,
    uiStateDelegate: State<RilievoUiState>,
    fotoDelegate: State<LocalRilievoFoto?>,
    viewModel: RilievoViewModel,
    fotoLocalId: Long,
    rilievoLocalId: Long
) {
    val uiState by uiStateDelegate
    val foto by fotoDelegate

    when {
        // Branches are checked in order. A running analysis or a queued photo takes priority, so
        // an error left from an earlier run stays hidden while a new one is in progress.
        uiState.analisiInCorso || foto?.aiStato == "in_coda" -> Row(
            modifier = Modifier.padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                strokeWidth = 2.dp
            )
            Spacer(Modifier.width(10.dp))
            Text("Sto leggendo il quadro… (serve rete, 10-20 secondi)")
        }

        // When the analysis is done and devices were found, no branch matches and this item shows
        // nothing.
        foto?.aiStato == "fatta" && dispositivi.isEmpty() -> Text(
            "L'AI non ha riconosciuto interruttori in questa foto. Prova una foto frontale, con lo sportello aperto e buona luce.",
            fontSize = 13.sp
        )

        // A null ultimoErrore falls back to "riprova" in the message.
        foto?.aiStato == "errore" -> Column {
            Text(
                "Analisi non riuscita: ${foto?.ultimoErrore ?: "riprova"}",
                color = MaterialTheme.colorScheme.error,
                fontSize = 13.sp
            )
            // Riprova l'analisi sulla stessa foto.
            val onRiprova =
                remember(viewModel, fotoLocalId, rilievoLocalId) {
                    { riprovaAnalisi(viewModel, fotoLocalId, rilievoLocalId) }
                }
            Button(
                onClick = onRiprova,
                modifier = Modifier.padding(top = 8.dp)
            ) { Text("Riprova l'analisi") }
        }

        // This also matches a null foto and any aiStato not handled above, so the prompt to start
        // is the default.
        foto?.aiStato != "fatta" -> Column {
            Text(
                "Vuoi che l'AI conti gli interruttori da questa foto? Il risultato e' una proposta: lo controlli riga per riga prima di aggiungerlo ai contatori.",
                fontSize = 13.sp
            )
            // Keyed on the three values, so the Button gets the same lambda across recompositions
            // and a new one only when one of the ids or the viewModel changes.
            val onAvvia =
                remember(viewModel, fotoLocalId, rilievoLocalId) {
                    { avviaAnalisi(viewModel, fotoLocalId, rilievoLocalId) }
                }
            Button(
                onClick = onAvvia,
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth()
            ) { Text("Analizza con AI") }
            Text(
                "Oppure torna indietro e conta a mano con + e −.",
                modifier = Modifier.padding(top = 6.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp
            )
        }
    }
}
