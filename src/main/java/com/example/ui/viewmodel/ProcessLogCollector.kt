/*
 * Collects log lists and writes each emitted list into the view model's UI state, replacing
 * processLogs through copy so the other fields keep their values.
 */
package com.example.ui.viewmodel

import com.example.util.ProcessLogEntry

import kotlinx.coroutines.flow.FlowCollector

internal class ProcessLogCollector(private val viewModel: DiagnosticsViewModel) :
    FlowCollector<List<ProcessLogEntry>> {

    override suspend fun emit(value: List<ProcessLogEntry>) {
        viewModel._uiState.value = viewModel._uiState.value.copy(processLogs = value)
    }
}
