/*
 * Holds immutable board-screen state: operator loading, error and list, a send-in-progress flag,
 * the created task and a notice, all defaulting to empty.
 */
package com.example.ui.viewmodel

import com.example.data.model.OperatoreLavagna
import com.example.data.model.TaskLavagna

data class LavagnaUiState(
    val caricamentoOperatori: Boolean = false,
    val erroreOperatori: String? = null,
    val operatori: List<OperatoreLavagna> = emptyList(),
    val invioInCorso: Boolean = false,
    val creato: TaskLavagna? = null,
    val avviso: String? = null,
)
