/*
 * Immutable snapshot of the checklist screen. It holds the template list, the selected template
 * with its items, the filled-in checklists and the one being viewed, separate loading and upload
 * flags, an optional error, and preselected report and template ids.
 */
package com.example.ui.viewmodel

import com.example.data.model.ChecklistCompilazione
import com.example.data.model.ChecklistTemplate
import com.example.data.model.ChecklistTemplateWithItems

data class ChecklistUiState(
    val isLoading: Boolean = false,
    val templates: List<ChecklistTemplate> = emptyList(),
    val selectedTemplate: ChecklistTemplateWithItems? = null,
    val compilazioni: List<ChecklistCompilazione> = emptyList(),
    val currentCompilazione: ChecklistCompilazione? = null,
    val isLoadingDetail: Boolean = false,
    val isUploading: Boolean = false,
    val errorMessage: String? = null,
    val selectedRapportinoId: Int? = null,
    val preSelectedTemplateId: Int? = null
)
