/*
 * Writes v into regolaAperta exactly as ApriRegolaAction does; the two classes differ in type but
 * not in effect.
 */
package com.example.ui.screens.rilievo

import androidx.compose.runtime.MutableState

import com.example.data.model.VoceCatalogo

internal class ApriRegolaAlternativaAction(
    private val v: VoceCatalogo,
    private val regolaAperta: MutableState<VoceCatalogo?>
) : () -> Unit {
    override fun invoke() { regolaAperta.value = v }
}
