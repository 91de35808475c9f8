/*
 * Calls viewModel.incrementa with a step of -1.0 for v.codice in zone zonaLocalId, after haptic
 * feedback.
 */
package com.example.ui.screens.rilievo

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

import com.example.data.model.VoceCatalogo
import com.example.ui.viewmodel.RilievoViewModel

internal class DecrementaQuantita(
    private val haptic: HapticFeedback,
    private val viewModel: RilievoViewModel,
    private val zonaLocalId: Long,
    private val v: VoceCatalogo
) : () -> Unit {
    /**
     * The haptic call runs before the view-model call and uses TextHandleMove, whereas the
     * increment actions use LongPress.
     */
    override fun invoke() { haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove); viewModel.incrementa(zonaLocalId, v.codice, -1.0) }
}
