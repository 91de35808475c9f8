/*
 * Calls viewModel.incrementa with a step of 1.0 for v.codice in zonaLocalId, after LongPress
 * haptic feedback; DecrementaQuantita makes the same call with -1.0.
 */
package com.example.ui.screens.rilievo

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

import com.example.data.model.VoceCatalogo
import com.example.ui.viewmodel.RilievoViewModel

internal class IncrementaQuantita(
    private val haptic: HapticFeedback,
    private val viewModel: RilievoViewModel,
    private val zonaLocalId: Long,
    private val v: VoceCatalogo
) : () -> Unit {
    /**
     * Each call sends a step of 1.0, while IncrementaDieci sends 10.0 with the same feedback type.
     */
    override fun invoke() { haptic.performHapticFeedback(HapticFeedbackType.LongPress); viewModel.incrementa(zonaLocalId, v.codice, 1.0) }
}
