/*
 * Toggles one group's name in a shared Compose state holding the expanded group names.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState
import com.example.util.CategoriaGruppo

internal class ToggleGruppoExpanded(
    private val expanded: Boolean,
    private val gruppo: CategoriaGruppo,
    private val expandedGroupsState: MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() {
        // The captured expanded flag, not the set's contents, picks the direction: true removes
        // gruppo.name, false adds it; a new set is assigned each time.
        expandedGroupsState.value =
            if (expanded) expandedGroupsState.value - gruppo.name
            else expandedGroupsState.value + gruppo.name
    }
}
