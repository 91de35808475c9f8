package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.BuildConfig
import com.example.ui.components.MevCard
import com.example.ui.components.MevTopAppBar
import com.example.ui.viewmodel.AuthViewModel

/**
 * Scheda PROFILO: l'utente collegato con l'aggiornamento del profilo, Material You, la versione
 * e l'uscita. [sezioni] aggiunge le righe verso le altre schermate.
 */
@Composable
fun ProfiloScreen(
    authViewModel: AuthViewModel,
    isMaterialYouActive: Boolean,
    onToggleMaterialYou: (Boolean) -> Unit,
    sezioni: @Composable () -> Unit = {}
) {
    val state by authViewModel.uiState.collectAsState()
    val user = state.activeUser
    Scaffold(
        topBar = {
            MevTopAppBar(
                title = "Profilo",
                actions = {
                    IconButton(onClick = { authViewModel.refreshProfile() }) {
                        Icon(Icons.Default.Refresh, contentDescription = "Aggiorna profilo")
                    }
                }
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding).testTag("profilo"),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item {
                MevCard(Modifier.fillMaxWidth()) {
                    Text(user?.name ?: "Utente", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                    Text(user?.email.orEmpty(), style = MaterialTheme.typography.bodyMedium)
                    Text("Ruolo: ${user?.role ?: user?.effectiveUserType ?: "-"}", style = MaterialTheme.typography.bodySmall)
                }
            }
            item {
                MevCard(Modifier.fillMaxWidth()) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Colori Material You", modifier = Modifier.weight(1f))
                        Switch(checked = isMaterialYouActive, onCheckedChange = onToggleMaterialYou)
                    }
                }
            }
            item { sezioni() }
            item {
                Text("Versione ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})", style = MaterialTheme.typography.bodySmall)
            }
            item {
                Button(
                    onClick = { authViewModel.logout() },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error),
                    modifier = Modifier.fillMaxWidth()
                ) { Text("Esci") }
            }
        }
    }
}
