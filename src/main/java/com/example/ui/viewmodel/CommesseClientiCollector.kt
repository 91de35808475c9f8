/*
 * Takes each emitted commessa list and writes it into the view model's state, together with the
 * filtered list and the client names offered for filtering.
 */
package com.example.ui.viewmodel

import com.example.data.model.CommessaItem

import java.util.Locale

import kotlinx.coroutines.flow.FlowCollector

internal class CommesseClientiCollector(private val viewModel: CommesseViewModel) : FlowCollector<List<CommessaItem>> {
    override suspend fun emit(value: List<CommessaItem>) {
        // Distinct non-blank client names, sorted case-insensitively
        val clienti = value.mapNotNull { it.effectiveClienteNome.takeIf { n -> n.isNotBlank() } }
            .distinct().sortedWith(compareBy { it.lowercase(Locale.ITALY) })
        // The filter reuses the search query and selected client already in state, so a fresh list
        // keeps the user's current filter applied.
        viewModel._uiState.value = viewModel._uiState.value.copy(
            commesseList = value,
            filteredList = viewModel.filterList(value, viewModel._uiState.value.searchQuery, viewModel._uiState.value.selectedCommessaCliente),
            availableCommesseClienti = clienti
        )
    }
}
