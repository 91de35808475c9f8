package com.example.ui.screens

import androidx.compose.runtime.MutableState

import com.example.data.model.CommessaItem

/**
 * Tocco su una commessa della ricerca: la seleziona con la sua etichetta e svuota la ricerca.
 */
internal fun selezioneCommessaEtichetta(
    c: CommessaItem,
    etichettaCommessa: (CommessaItem) -> String,
    commessaId: MutableState<Int?>,
    commessaNome: MutableState<String>,
    cerca: MutableState<String>,
) {
    commessaId.value = c.id
    // The stored name comes from the caller's label function, not straight from the item's fields.
    commessaNome.value = etichettaCommessa(c)
    cerca.value = ""
}
