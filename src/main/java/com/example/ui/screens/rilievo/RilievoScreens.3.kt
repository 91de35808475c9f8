/*
 * Shows the list of surveys for a job. Three state flows are collected from VM: the surveys, the
 * number of queued surveys and the number of queued photos. Any change to them redraws the screen.
 * A pending-upload banner sits above either an empty state or a lazy list of cards. A card's
 * delete action puts that survey in local state, which opens a confirmation dialog, and confirming
 * starts the deletion in a coroutine scope tied to this composition.
 */
package com.example.ui.screens.rilievo

// Left out of the build (pom.xml build.excludes): a second copy of RilievoListScreen, written against a view
// model and a survey type (VM, Rilievo, RilievoCard, ConfermaFooter, turni) that exist nowhere. The copy in
// RilievoScreens.kt is the one joined to RilievoViewModel.

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.FactCheck
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.components.MevEmptyState
import kotlinx.coroutines.launch

// Lista dei rilievi: banner della coda offline, stato vuoto oppure elenco dei rilievi.
@Composable
fun RilievoListScreen(commessaId: Int?, onApriRilievo: (Rilievo) -> Unit) {
    // The scope is kept across recompositions and is cancelled when the screen leaves the
    // composition, so the suspending delete can be started from a plain click lambda.
    val scope = rememberCoroutineScope()
    val rilievi = VM.rilieviCommessa.collectAsState().value
    val daInviare by VM.rilieviDaInviare.collectAsState()
    val fotoDaInviare by VM.fotoDaInviare.collectAsState()
    // Null means no dialog is open. This uses remember, not rememberSaveable, so a pending choice
    // is lost if the activity is recreated.
    var daEliminare by remember { mutableStateOf<Rilievo?>(null) }
    Scaffold { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).background(MaterialTheme.colorScheme.background)) {
            // In offline distingo i due tipi di coda: rilievi vs foto.
            if (daInviare + fotoDaInviare > 0) {
                Row(
                    modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.tertiaryContainer)
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Default.CloudOff, null, modifier = Modifier.size(18.dp))
                    Spacer(Modifier.width(8.dp))
                    // The joining " e " appears only when both counts are positive. For example, 3
                    // and 0 gives "3 rilievi in attesa di rete", and 2 and 5 gives "2 rilievi e 5
                    // foto in attesa di rete".
                    val txt = buildString {
                        if (daInviare > 0) append("$daInviare rilievi")
                        if (daInviare > 0 && fotoDaInviare > 0) append(" e ")
                        if (fotoDaInviare > 0) append("$fotoDaInviare foto")
                        append(" in attesa di rete")
                    }
                    Text(txt, fontSize = 13.sp)
                }
            }
            if (rilievi.isEmpty()) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // The hint changes with commessaId: null means no job is open, so it points
                    // the user to open one first.
                    MevEmptyState(
                        Icons.Default.FactCheck, "Nessun rilievo",
                        action = if (commessaId != null)
                            "Premi \"Nuovo rilievo\" e conta i punti zona per zona"
                        else "Apri una commessa per iniziare un rilievo"
                    )
                }
            } else {
                LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // No key is given, so cards are tracked by their position in the list.
                    items(rilievi) { rv ->
                        RilievoCard(rv, onClick = { onApriRilievo(rv) }, onElimina = { daEliminare = rv })
                    }
                }
            }
        }
    }
    if (daEliminare != null) {
        // The footer in confirmButton also holds the cancel action, so dismissButton is left
        // empty. On confirm, the survey is copied into rv before the state is cleared, so the
        // launched delete still has its id.
        AlertDialog(
            onDismissRequest = { daEliminare = null },
            title = { Text("Eliminare il rilievo?") },
            text = {
                val rv = daEliminare!!
                Text("${rv.tipo.etichetta} · ${turni(rv.totaleTurni)}\n\nI punti zona e le foto collegate verranno cancellati. L'azione non è annullabile.")
            },
            confirmButton = {
                ConfermaFooter(
                    etichetta = "Elimina", onAnnulla = { daEliminare = null },
                    colore = MaterialTheme.colorScheme.error,
                    onConferma = { val rv = daEliminare!!; daEliminare = null
                        scope.launch { VM.eliminaRilievo(rv.id) } }
                )
            }, dismissButton = {}
        )
    }
}
