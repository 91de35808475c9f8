/*
 * Each call writes v into the shared regolaAperta state, replacing any value it already held.
 */
package com.example.ui.screens.rilievo

import androidx.compose.runtime.MutableState

import com.example.data.model.VoceCatalogo

internal class ApriRegolaAction(
    private val v: VoceCatalogo,
    private val regolaAperta: MutableState<VoceCatalogo?>
) : () -> Unit {
    override fun invoke() { regolaAperta.value = v }
}
