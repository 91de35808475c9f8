/*
 * Rebuilds the list part of the UI state each time a new list of rapportini arrives. It counts
 * unsynced entries and the user's own entries, filters the list with the filter fields currently
 * held in _uiState, and collects the report dates. Everything is written back in one copy, so all
 * other state fields stay as they are.
 */
package com.example.ui.viewmodel

import com.example.data.local.LocalRapportino
import com.example.util.filterRapportiniList
import com.example.util.samePerson
import kotlinx.coroutines.flow.FlowCollector

/** Aggiorna lo stato UI (lista filtrata, date, conteggi) a ogni nuova lista di rapportini. */
internal class RapportiniObserveCollector(
    private val viewModel: RapportiniViewModel,
) : FlowCollector<List<LocalRapportino>> {
    override suspend fun emit(list: List<LocalRapportino>) {
        // This counts the full list as emitted, so active filters do not change the unsynced
        // count.
        val unsyncedCount = list.count { !it.isSynced }
        val currentViewModel = viewModel
        val userName = currentViewModel._uiState.value.userName
        // If userName is blank the count is 0, whatever the list holds.
        val myRapportiniCount =
            list.count { r ->
                userName.isNotBlank() && samePerson(r.utenteNome, userName)
            }
        // The filter criteria are read from the state as it is when this list arrives.
        val filtered =
            filterRapportiniList(
                items = list,
                dipendente = currentViewModel._uiState.value.filterTab,
                tipo = currentViewModel._uiState.value.filterTipo,
                dataFilter = currentViewModel._uiState.value.filterDate,
                onlyMine = currentViewModel._uiState.value.showOnlyMine,
                myName = currentViewModel._uiState.value.userName,
                q = currentViewModel._uiState.value.searchQuery,
            )
        // Entries with a null or blank date are left out. The dates are sorted as strings, in
        // descending order.
        val dates =
            list
                .mapNotNull { r -> r.date }
                .filter { d -> d.isNotBlank() }
                .distinct()
                .sortedDescending()
        // A single assignment publishes the four derived values together.
        currentViewModel._uiState.value =
            currentViewModel._uiState.value.copy(
                rapportiniList = filtered,
                availableDates = dates,
                unsyncedCount = unsyncedCount,
                myRapportiniCount = myRapportiniCount,
            )
    }
}
