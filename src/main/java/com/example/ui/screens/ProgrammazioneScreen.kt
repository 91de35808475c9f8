package com.example.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.data.model.ProgrammazioneItem
import com.example.ui.viewmodel.ProgrammazioneViewModel
import com.example.ui.viewmodel.ScheduleViewType
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import java.util.Date
import java.util.Locale

private val ITALIANO = Locale.ITALY

/** Intestazione del giorno nella card settimanale: la data per esteso e quanti interventi ha. */
@Composable
fun WeeklyScheduleDayHeader(dateKey: String, dayItems: List<ProgrammazioneItem>) {
    val data = runCatching { LocalDate.parse(dateKey).format(DateTimeFormatter.ofPattern("EEEE d MMMM", ITALIANO)) }.getOrDefault(dateKey)
    Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(data, modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onPrimaryContainer)
        Text(if (dayItems.size == 1) "1 intervento" else "${dayItems.size} interventi", style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onPrimaryContainer)
    }
}

/** Etichetta del pulsante "Crea Rapportino" di un intervento. */
@Composable
fun RowScope.ProgrammazioneButtonLabel() = ComposableSingletonsProgrammazioneScreenKt.createReportSmallButtonContent(this)

/**
 * Scheda PROGRAMMAZIONE ("Calendario"): giorno, settimana, mese e dipendenti × giorni, con le
 * frecce, "Oggi" e "Crea Rapportino" su ogni intervento.
 */
@Composable
fun ProgrammazioneScreen(viewModel: ProgrammazioneViewModel, onCreaRapportino: (ProgrammazioneItem) -> Unit) {
    val state by viewModel.uiState.collectAsState()
    LaunchedEffect(Unit) { viewModel.loadData() }
    val vista = state.selectedViewType
    val giorno = runCatching { LocalDate.parse(state.selectedDateStr) }.getOrDefault(LocalDate.now())
    fun vai(d: LocalDate) = viewModel.setSelectedDate(Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant()))

    Scaffold(topBar = ComposableSingletonsProgrammazioneScreenKt.topBar) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            val etichette = with(ComposableSingletonsProgrammazioneScreenKt) { listOf(dailyTabLabel, weeklyTabLabel, calendarTabLabel, employeesTabLabel) }
            TabRow(selectedTabIndex = vista.ordinal) {
                ScheduleViewType.entries.forEach { t -> Tab(selected = vista == t, onClick = { viewModel.setViewType(t) }, text = etichette[t.ordinal]) }
            }
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = {
                    when (vista) {
                        ScheduleViewType.GIORNALIERA -> viewModel.navigateDate(-1)
                        ScheduleViewType.CALENDARIO -> vai(giorno.minusMonths(1))
                        else -> viewModel.navigateWeek(-1)
                    }
                }, content = ComposableSingletonsProgrammazioneScreenKt.previousIcon)
                Text(
                    when (vista) {
                        ScheduleViewType.GIORNALIERA -> state.selectedDateStr
                        ScheduleViewType.SETTIMANALE -> state.currentWeekStr
                        ScheduleViewType.CALENDARIO -> state.currentMonthStr
                        ScheduleViewType.DIPENDENTI -> state.dipendentiWeekLabel.ifBlank { state.currentWeekStr }
                    },
                    modifier = Modifier.weight(1f), textAlign = TextAlign.Center, fontWeight = FontWeight.SemiBold
                )
                TextButton(onClick = { viewModel.setSelectedDate(Date()) }, content = ComposableSingletonsProgrammazioneScreenKt.todayButtonContent)
                IconButton(onClick = {
                    when (vista) {
                        ScheduleViewType.GIORNALIERA -> viewModel.navigateDate(1)
                        ScheduleViewType.CALENDARIO -> vai(giorno.plusMonths(1))
                        else -> viewModel.navigateWeek(1)
                    }
                }, content = ComposableSingletonsProgrammazioneScreenKt.nextIcon)
            }
            if (state.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
            state.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(horizontal = 16.dp)) }
            Box(Modifier.weight(1f)) {
                when (vista) {
                    ScheduleViewType.GIORNALIERA -> Giorni(mapOf(state.selectedDateStr to state.dailySchedule).filterValues { it.isNotEmpty() }, onCreaRapportino)
                    ScheduleViewType.SETTIMANALE -> Giorni(state.weeklySchedule.groupBy { it.effectiveData }.toSortedMap(), onCreaRapportino)
                    ScheduleViewType.CALENDARIO -> Mese(YearMonth.from(giorno), state.monthlySchedule) { d ->
                        vai(d)
                        viewModel.setViewType(ScheduleViewType.GIORNALIERA)
                    }
                    ScheduleViewType.DIPENDENTI -> Dipendenti(giorno, state.dipendentiEmployees) { nome -> state.dipendentiSchedule[nome].orEmpty() }
                }
            }
        }
    }
}

@Composable
private fun Giorni(giorni: Map<String, List<ProgrammazioneItem>>, onCreaRapportino: (ProgrammazioneItem) -> Unit) {
    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        if (giorni.isEmpty()) item(content = ComposableSingletonsProgrammazioneScreenKt.emptyInterventiListItem)
        giorni.forEach { (data, voci) ->
            item(key = data) { Card(Modifier.fillMaxWidth()) { WeeklyScheduleCardContent(voci, data, onCreaRapportino) } }
        }
    }
}

@Composable
private fun Mese(mese: YearMonth, voci: List<ProgrammazioneItem>, onGiorno: (LocalDate) -> Unit) {
    val perGiorno = voci.groupingBy { it.effectiveData }.eachCount()
    val vuoti = mese.atDay(1).dayOfWeek.value - 1
    val celle = List(vuoti) { null } + (1..mese.lengthOfMonth()).map { mese.atDay(it) }
    Column(Modifier.padding(8.dp)) {
        Row {
            listOf("Lu", "Ma", "Me", "Gi", "Ve", "Sa", "Do").forEach {
                Text(it, Modifier.weight(1f), textAlign = TextAlign.Center, style = MaterialTheme.typography.labelSmall)
            }
        }
        LazyVerticalGrid(columns = GridCells.Fixed(7)) {
            items(celle) { d ->
                Box(
                    Modifier.aspectRatio(1f).padding(2.dp).then(if (d != null) Modifier.clickable { onGiorno(d) } else Modifier),
                    contentAlignment = Alignment.Center
                ) {
                    if (d != null) {
                        val n = perGiorno[d.toString()] ?: 0
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("${d.dayOfMonth}", fontWeight = if (n > 0) FontWeight.Bold else FontWeight.Normal)
                            if (n > 0) Text("$n", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun Dipendenti(giorno: LocalDate, dipendenti: List<String>, giornate: (String) -> List<com.example.data.model.DipendenteGiornata>) {
    val lunedi = giorno.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
    val settimana = (0L..6L).map { lunedi.plusDays(it) }
    LazyColumn(contentPadding = PaddingValues(8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        if (dipendenti.isEmpty()) item(content = ComposableSingletonsProgrammazioneScreenKt.emptyInterventiItem)
        items(dipendenti) { nome ->
            val perGiorno = giornate(nome).associateBy { it.day }
            Card(Modifier.fillMaxWidth()) {
                Text(nome, fontWeight = FontWeight.Bold, modifier = Modifier.padding(8.dp))
                Row(Modifier.padding(horizontal = 4.dp, vertical = 4.dp)) {
                    settimana.forEach { d ->
                        val g = perGiorno[d.toString()]
                        Column(Modifier.weight(1f).padding(2.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(d.format(DateTimeFormatter.ofPattern("EEE d", ITALIANO)), style = MaterialTheme.typography.labelSmall)
                            Text(g?.assignment ?: "—", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold, maxLines = 2)
                            g?.orario?.let { Text(it, style = MaterialTheme.typography.labelSmall) }
                        }
                    }
                }
            }
        }
    }
}
