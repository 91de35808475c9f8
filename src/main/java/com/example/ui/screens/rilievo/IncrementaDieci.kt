/*
 * Calls viewModel.incrementa with a step of 10.0 for v.codice in zonaLocalId, after LongPress
 * haptic feedback; this is the same call as IncrementaQuantita with a step ten times larger.
 */
package com.example.ui.screens.rilievo

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

import com.example.data.model.VoceCatalogo
import com.example.ui.viewmodel.RilievoViewModel

internal class IncrementaDieci(
    private val haptic: HapticFeedback,
    private val viewModel: RilievoViewModel,
    private val zonaLocalId: Long,
    private val v: VoceCatalogo
) : () -> Unit {
    /**
     * The feedback runs first, so it fires even if incrementa throws.
     */
    override fun invoke() { haptic.performHapticFeedback(HapticFeedbackType.LongPress); viewModel.incrementa(zonaLocalId, v.codice, 10.0) }
}
