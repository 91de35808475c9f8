/*
 * Selection action that stores this operator in the shared operatore state, then sets
 * sceltaOperatore to false, in that order.
 */
package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.OperatoreLavagna

private class SelezioneOperatoreAction(
    private val lavagna: OperatoreLavagna,
    private val operatore: MutableState<OperatoreLavagna?>,
    private val sceltaOperatore: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        operatore.value = lavagna
        sceltaOperatore.value = false
    }
}
