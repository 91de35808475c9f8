package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.SuggerimentoCommessa

/**
 * Tocco su una commessa suggerita: la seleziona e svuota la ricerca.
 */
internal fun selezioneCommessaSuggerita(
    v: SuggerimentoCommessa,
    commessaId: MutableState<Int?>,
    commessaNome: MutableState<String>,
    cerca: MutableState<String>,
) {
    // Id and name both come from the one suggestion, so they always match.
    commessaId.value = v.id
    commessaNome.value = v.nome
    cerca.value = ""
}
