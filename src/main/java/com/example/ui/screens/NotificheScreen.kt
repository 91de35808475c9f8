package com.example.ui.screens

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.ui.components.MevCard
import com.example.ui.components.MevTopAppBar
import com.example.ui.viewmodel.NotificationViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Notifiche: i solleciti (giornaliero, riepilogo settimanale, avvisi del calendario), le
 * notifiche di prova e lo storico. Toccare una notifica la segna letta e apre la sua schermata.
 */
@Composable
fun NotificheScreen(viewModel: NotificationViewModel, onApri: (String) -> Unit, onIndietro: () -> Unit) {
    val state by viewModel.uiState.collectAsState()
    val context: Context = LocalContext.current
    val ora = SimpleDateFormat("dd/MM HH:mm", Locale.ITALY)
    Scaffold(
        topBar = {
            MevTopAppBar(
                title = "Notifiche", subtitle = "${state.unreadCount} da leggere",
                navigationIcon = { IconButton(onClick = onIndietro) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Indietro") } },
                actions = {
                    IconButton(onClick = { viewModel.markAllAsRead() }) { Icon(Icons.Default.DoneAll, contentDescription = "Segna tutte lette") }
                    IconButton(onClick = { viewModel.clearAllNotifications() }) { Icon(Icons.Default.DeleteSweep, contentDescription = "Svuota storico") }
                }
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item {
                MevCard(Modifier.fillMaxWidth()) {
                    Interruttore("Sollecito giornaliero alle %02d:%02d".format(state.dailyRapportinoHour, state.dailyRapportinoMinute), state.dailyRapportinoEnabled) {
                        viewModel.toggleDailyRapportino(context, it, state.dailyRapportinoHour, state.dailyRapportinoMinute)
                    }
                    Interruttore("Riepilogo settimanale", state.weeklyRapportinoEnabled) { viewModel.toggleWeeklyRapportino(it) }
                    Interruttore("Avvisi del calendario", state.calendarRemindersEnabled) { viewModel.toggleCalendarReminders(it, state.calendarReminderMinsBefore) }
                    if (state.calendarRemindersEnabled) Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        listOf(15, 30, 60).forEach { m ->
                            FilterChip(selected = state.calendarReminderMinsBefore == m, onClick = { viewModel.toggleCalendarReminders(true, m) }, label = { Text("$m min prima") })
                        }
                    }
                }
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = { viewModel.sendTestRapportinoNotification(context) }) { Text("Prova rapportino") }
                    OutlinedButton(onClick = { viewModel.sendTestCalendarNotification(context) }) { Text("Prova calendario") }
                }
            }
            if (state.notifications.isEmpty()) item { Text("Nessuna notifica") }
            items(state.notifications, key = { it.id }) { n ->
                MevCard(
                    Modifier.fillMaxWidth().clickable {
                        viewModel.markAsRead(n.id)
                        n.targetRoute?.let(onApri)
                    },
                    containerColor = if (n.isRead) MaterialTheme.colorScheme.surface else MaterialTheme.colorScheme.primaryContainer
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text(n.title, fontWeight = if (n.isRead) FontWeight.Normal else FontWeight.Bold)
                            Text(n.message, style = MaterialTheme.typography.bodySmall)
                            Text(ora.format(Date(n.timestamp)), style = MaterialTheme.typography.labelSmall)
                        }
                        IconButton(onClick = { viewModel.deleteNotification(n.id) }) { Icon(Icons.Default.Delete, contentDescription = "Elimina notifica") }
                    }
                }
            }
        }
    }
}

@Composable
private fun Interruttore(testo: String, acceso: Boolean, onCambio: (Boolean) -> Unit) {
    Row(Modifier.toggleable(acceso, onValueChange = onCambio), verticalAlignment = Alignment.CenterVertically) {
        Text(testo, modifier = Modifier.weight(1f))
        Switch(checked = acceso, onCheckedChange = null)
    }
}
