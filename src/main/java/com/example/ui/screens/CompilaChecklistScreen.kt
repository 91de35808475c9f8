/*
 * Lets the user choose a checklist template, answer each of its items as OK, NON OK or N/A, attach
 * photos, and then create a compilation tied to a rapportino and save its answers.
 * CompilaChecklistScreen holds the screen state and copies view model results into it through its
 * LaunchedEffects. TemplatePickerList is shown until a template detail arrives, and then
 * ChecklistForm is shown, with a ChecklistItemCard for each item that passes edits back up through
 * callbacks. The calls must come in order: createChecklist has to produce
 * uiState.currentCompilazione before answers can be saved or photos uploaded, and the bottom
 * button switches from creating to saving once that happens. A picked photo is copied into the
 * cache by copyUriToCache before its path is handed to uploadFoto.
 */
package com.example.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.BottomAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.collectAsState
import com.example.data.model.ChecklistCompilazione
import com.example.data.model.ChecklistCreateRequest
import com.example.data.model.ChecklistItem
import com.example.data.model.ChecklistRisposta
import com.example.data.model.ChecklistTemplate
import com.example.data.model.ChecklistTemplateWithItems
import com.example.ui.components.MevTopAppBar
import com.example.ui.viewmodel.ChecklistViewModel
import java.io.File
import java.io.FileOutputStream

/**
 * Results from the view model come in through the effects below, and user edits go back up through
 * the ChecklistForm callbacks. A preSelectedTemplateId of zero or less means nothing is
 * preselected, and a selectedRapportinoId of zero or less makes onCreate refuse to create.
 */
@Composable
fun CompilaChecklistScreen(
    checklistViewModel: ChecklistViewModel = viewModel(),
    preSelectedTemplateId: Int = 0,
    selectedRapportinoId: Int = 0,
    onNavigateBack: () -> Unit
) {
    val uiState by checklistViewModel.uiState.collectAsState()
    val context = LocalContext.current

    // These states use remember with no keys, so they last across recompositions; rapportinoId
    // keeps the first selectedRapportinoId it was given even if that parameter changes later.
    var selectedTemplate by remember { mutableStateOf<ChecklistTemplateWithItems?>(null) }
    var currentCompilazione by remember { mutableStateOf<ChecklistCompilazione?>(null) }
    var responses by remember { mutableStateOf<Map<Int, ChecklistRisposta>>(emptyMap()) }
    // Starts true and is set to false only by the template effect below; nothing in this screen
    // sets it back to true.
    var showTemplatePicker by remember { mutableStateOf(true) }
    var noteCompilazione by remember { mutableStateOf("") }
    var rapportinoId by remember { mutableStateOf(selectedRapportinoId) }

    // The Unit key makes this run once each time the screen enters composition.
    LaunchedEffect(Unit) {
        checklistViewModel.loadTemplates()
    }

    // Keyed on the id, so a different preselected id triggers a new load; the loaded template
    // comes back through uiState.selectedTemplate and is handled by the next effect.
    LaunchedEffect(preSelectedTemplateId) {
        if (preSelectedTemplateId > 0) {
            checklistViewModel.loadTemplateDetail(preSelectedTemplateId)
        }
    }

    LaunchedEffect(uiState.selectedTemplate) {
        val tpl = uiState.selectedTemplate ?: return@LaunchedEffect
        // Skips a template whose id is already adopted, so the same template being emitted again
        // does not overwrite answers the user has already edited with fresh defaults.
        if (selectedTemplate?.id == tpl.id) return@LaunchedEffect

        selectedTemplate = tpl
        // Hiding the picker here means a tap in the list only switches to the form after the
        // detail has actually loaded.
        showTemplatePicker = false
        // Every item starts out answered as "ok"
        responses = tpl.items.orEmpty().associate { item ->
            item.id to ChecklistRisposta(
                compilazioneId = 0,
                itemId = item.id,
                esito = "ok"
            )
        }
    }

    // Adopts the compilation that was created or loaded. Server answers replace the local ones
    // only when the list is non-empty, so a new compilation with no answers keeps the local map,
    // and saveRisposte later sends that map. associateBy keeps the last answer when an itemId
    // appears more than once.
    LaunchedEffect(uiState.currentCompilazione) {
        val compilazione = uiState.currentCompilazione ?: return@LaunchedEffect
        currentCompilazione = compilazione
        val existing = compilazione.risposte.orEmpty()
        if (existing.isNotEmpty()) {
            responses = existing.associateBy { it.itemId }
        }
    }

    // Runs only when the message value changes, so the same error text emitted twice in a row
    // shows a single toast.
    LaunchedEffect(uiState.errorMessage) {
        uiState.errorMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_LONG).show()
        }
    }

    Scaffold(
        topBar = {
            MevTopAppBar(
                title = selectedTemplate?.nome ?: "Checklist",
                subtitle = "Controllo impianto",
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                }
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(16.dp)
        ) {
            // While the picker is shown, tapping a card only requests the detail; the switch to
            // the form happens in the template effect.
            if (showTemplatePicker) {
                TemplatePickerList(
                    templates = uiState.templates,
                    isLoading = uiState.isLoading,
                    onSelect = { checklistViewModel.loadTemplateDetail(it.id) }
                )
            } else {
                // The callbacks passed here replace one entry by itemId in the immutable responses
                // map, so each change triggers a recomposition. onSaveRisposte silently does
                // nothing until a compilation with an id exists.
                selectedTemplate?.let { tpl ->
                    ChecklistForm(
                        checklistViewModel = checklistViewModel,
                        template = tpl,
                        compilazione = currentCompilazione,
                        responses = responses,
                        note = noteCompilazione,
                        onNoteChange = { noteCompilazione = it },
                        rapportinoId = rapportinoId,
                        isSaving = uiState.isLoading || uiState.isUploading,
                        onResponseChange = { itemId, risposta ->
                            responses = responses + (itemId to risposta)
                        },
                        onCreate = {
                            if (rapportinoId <= 0) {
                                // Creation needs a positive rapportinoId; without one, the user
                                // gets a toast and no request is sent.
                                Toast.makeText(context, "Seleziona un rapportino prima di compilare", Toast.LENGTH_LONG).show()
                                // Returns only from the onCreate lambda, which skips
                                // createChecklist.
                                return@ChecklistForm
                            }
                            checklistViewModel.createChecklist(
                                ChecklistCreateRequest(
                                    rapportinoId = rapportinoId,
                                    templateId = tpl.id,
                                    stato = "compilata",
                                    note = noteCompilazione.takeIf { it.isNotBlank() }
                                )
                            )
                        },
                        onSaveRisposte = {
                            val compilazioneId = currentCompilazione?.id ?: return@ChecklistForm
                            checklistViewModel.saveRisposte(compilazioneId, responses.values.toList())
                        }
                    )
                }
            }
        }
    }
}

/**
 * Has three states: a spinner only while loading with an empty list, so a reload keeps an existing
 * list visible; a text when the list is empty; otherwise one card per template.
 */
@Composable
private fun TemplatePickerList(
    templates: List<ChecklistTemplate>,
    isLoading: Boolean,
    onSelect: (ChecklistTemplate) -> Unit
) {
    if (isLoading && templates.isEmpty()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 32.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            CircularProgressIndicator()
        }
    } else if (templates.isEmpty()) {
        Text("Nessun template disponibile", style = MaterialTheme.typography.bodyLarge)
    } else {
        LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            items(templates) { template ->
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { onSelect(template) }
                ) {
                    // A null nome shows as a blank card.
                    Text(template.nome.orEmpty())
                }
            }
        }
    }
}

/**
 * Only pendingUpload is local state; all other values come from the caller. A null compilazione
 * decides which bottom button is shown, and photo results are dropped while it is null.
 */
@Composable
private fun ChecklistForm(
    checklistViewModel: ChecklistViewModel,
    template: ChecklistTemplateWithItems,
    compilazione: ChecklistCompilazione?,
    responses: Map<Int, ChecklistRisposta>,
    note: String,
    onNoteChange: (String) -> Unit,
    rapportinoId: Int,
    isSaving: Boolean,
    onResponseChange: (Int, ChecklistRisposta) -> Unit,
    onCreate: () -> Unit,
    onSaveRisposte: () -> Unit
) {
    val context = LocalContext.current
    // Item id and photo type waiting for the picker result
    var pendingUpload by remember { mutableStateOf<Pair<Int, String>?>(null) }
    // Latest answers, read when an upload finishes rather than when it started
    val currentResponses by rememberUpdatedState(responses)

    // GetContent returns a single Uri, or null when the user cancels. The result is ignored on
    // cancel or when there is no compilation; otherwise the pending pair is taken, the content is
    // copied to the cache, the pending pair is cleared, and the copy is uploaded.
    val photoPicker = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        if (uri == null || compilazione == null) return@rememberLauncherForActivityResult
        val pending = pendingUpload ?: return@rememberLauncherForActivityResult

        // The copy comes first because uploadFoto takes a file path, not a content Uri.
        val path = copyUriToCache(context, uri)
        // The pending pair is cleared before the copy result is checked, so a failed copy ends the
        // upload without any message.
        pendingUpload = null
        if (path != null) {
            checklistViewModel.uploadFoto(
                compilazioneId = compilazione.id!!,
                itemId = pending.first,
                tipo = pending.second,
                filePath = path
            ) { entry ->
                val risposta = currentResponses[pending.first] ?: ChecklistRisposta(compilazioneId = 0, itemId = pending.first)
                // The tipo "termo" sets fotoTermoUrl, and any other tipo, here "normale", sets
                // fotoUrl; copy keeps the answer's esito and its other photo. An item with no
                // entry gets a new answer whose compilazioneId is 0.
                onResponseChange(pending.first, if (pending.second == "termo") risposta.copy(fotoTermoUrl = entry.url) else risposta.copy(fotoUrl = entry.url))
            }
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Counts entries in the responses map, not template items; a template with 5 items
            // shows "Voci: 5" from the defaults, and after server answers replace the map it shows
            // how many were returned.
            Text("Voci: ${responses.size}", style = MaterialTheme.typography.titleMedium)
            if (rapportinoId > 0) {
                Text(
                    text = "Rapportino #$rapportinoId",
                    style = MaterialTheme.typography.labelMedium
                )
            }
        }

        Spacer(Modifier.height(8.dp))
        OutlinedTextField(
            value = note,
            onValueChange = onNoteChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Note") },
            singleLine = false,
            maxLines = 3
        )
        Spacer(Modifier.height(12.dp))

        LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // An item with no entry is shown with an answer whose esito is null, and the card
            // displays that as OK.
            items(template.items.orEmpty()) { item ->
                ChecklistItemCard(
                    item = item,
                    risposta = responses[item.id] ?: ChecklistRisposta(compilazioneId = 0, itemId = item.id),
                    onResponseChange = { onResponseChange(item.id, it) },
                    onAddFoto = { tipo ->
                        pendingUpload = item.id to tipo
                        photoPicker.launch("image/*")
                    }
                )
            }
        }

        BottomAppBar(
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Creation is offered until a compilation exists; after that the same spot saves
                // answers.
                if (compilazione == null) {
                    Button(
                        onClick = onCreate,
                        modifier = Modifier.weight(1f),
                        enabled = !isSaving
                    ) {
                        // While isSaving is true, the spinner takes the icon's place and the
                        // button is disabled, so taps do nothing until loading or uploading ends.
                        if (isSaving) {
                            CircularProgressIndicator(modifier = Modifier.width(18.dp).height(18.dp))
                        } else {
                            Icon(Icons.Default.Save, contentDescription = null)
                        }
                        Spacer(Modifier.width(8.dp))
                        Text("Crea Checklist")
                    }
                } else {
                    Button(
                        onClick = onSaveRisposte,
                        modifier = Modifier.weight(1f),
                        enabled = !isSaving
                    ) {
                        if (isSaving) {
                            CircularProgressIndicator(modifier = Modifier.width(18.dp).height(18.dp))
                        } else {
                            Icon(Icons.Default.Save, contentDescription = null)
                        }
                        Spacer(Modifier.width(8.dp))
                        Text("Salva Risposte")
                    }
                }
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ChecklistItemCard(
    item: ChecklistItem,
    risposta: ChecklistRisposta,
    onResponseChange: (ChecklistRisposta) -> Unit,
    onAddFoto: (String) -> Unit
) {
    // A null esito is shown as "ok", the same value the screen uses as its default; choosing a
    // radio writes an explicit value.
    val esito = risposta.esito ?: "ok"

    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = if (esito == "ko") {
                MaterialTheme.colorScheme.errorContainer
            } else {
                MaterialTheme.colorScheme.surface
            }
        )
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            // Null parts become empty strings, so ordine 3 with a null testo shows "3 ".
            Text(
                text = "${item.ordine ?: ""} ${item.testo ?: ""}",
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )

            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
                // Each radio writes a copy with only esito changed, so photo URLs already set are
                // kept.
                EsitoRadio("OK", "ok", esito) {
                    onResponseChange(risposta.copy(esito = it))
                }
                EsitoRadio("NON OK", "ko", esito) {
                    onResponseChange(risposta.copy(esito = it))
                }
                EsitoRadio("N/A", "na", esito) {
                    onResponseChange(risposta.copy(esito = it))
                }
            }

            Spacer(Modifier.height(8.dp))

            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // The comparison with true is needed for a nullable Boolean; null hides the button
                // just as false does.
                if (item.richiedeFoto == true) {
                    OutlinedButton(onClick = { onAddFoto("normale") }) {
                        Text("Foto")
                    }
                }
                if (item.richiedeFotoTermocamera == true) {
                    OutlinedButton(onClick = { onAddFoto("termo") }) {
                        Text("Termo")
                    }
                }

                // The check marks come from the URLs, set either by a finished upload or by
                // answers loaded from the server.
                if (risposta.fotoUrl != null) {
                    Text(
                        "Foto ✓",
                        modifier = Modifier.padding(top = 12.dp),
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 12.sp
                    )
                }
                if (risposta.fotoTermoUrl != null) {
                    Text(
                        "Termo ✓",
                        modifier = Modifier.padding(top = 12.dp),
                        color = MaterialTheme.colorScheme.secondary,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}

@Composable
private fun EsitoRadio(label: String, value: String, current: String, onSelect: (String) -> Unit) {
    Row(modifier = Modifier.padding(end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        RadioButton(selected = current == value, onClick = { onSelect(value) })
        Text(label, fontSize = 12.sp)
    }
}

// Copies the picked content into the cache folder and returns the file path, or null on failure
private fun copyUriToCache(context: Context, uri: Uri): String? {
    return try {
        // Any failure here or in the copy, such as a directory that could not be created, ends in
        // the catch and returns null.
        val outDir = File(context.cacheDir, "checklist_foto")
        if (!outDir.exists()) outDir.mkdirs()

        // The name comes from the current time in milliseconds and always ends in .jpg, whatever
        // type of content was picked.
        val outFile = File(outDir, "foto_${System.currentTimeMillis()}.jpg")
        context.contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(outFile).use { output ->
                input.copyTo(output)
            }
        }
        outFile.absolutePath
    } catch (e: Exception) {
        // The picker callback treats null as "nothing to upload".
        null
    }
}
