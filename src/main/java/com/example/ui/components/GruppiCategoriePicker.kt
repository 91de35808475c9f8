package com.example.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.util.CategoriaGruppo

/**
 * Scelta della categoria degli articoli per macro-gruppi: un gruppo si apre e si chiude al tocco
 * ([ToggleGruppoExpanded]), una sottocategoria si sceglie con il suo chip ([SelectSubcategory]).
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun GruppiCategoriePicker(
    gruppi: List<CategoriaGruppo>,
    conteggi: Map<String, Int>,
    selezionata: String,
    onSelect: (String) -> Unit
) {
    val aperti = remember { mutableStateOf(setOf<String>()) }
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        FilterChip(selected = selezionata == "Tutte", onClick = SelectSubcategory(onSelect, "Tutte"), label = { Text("Tutte") })
        gruppi.forEach { gruppo ->
            val aperto = gruppo.name in aperti.value
            Row(Modifier.fillMaxWidth().clickable(onClick = ToggleGruppoExpanded(aperto, gruppo, aperti)).padding(vertical = 6.dp)) {
                Text(
                    "${if (aperto) "▾" else "▸"} ${gruppo.name} (${gruppo.subcategories.sumOf { conteggi[it] ?: 0 }})",
                    fontWeight = FontWeight.SemiBold
                )
            }
            if (aperto) FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                gruppo.subcategories.forEach { sub ->
                    FilterChip(
                        selected = selezionata == sub,
                        onClick = SelectSubcategory(onSelect, sub),
                        label = { Text("$sub (${conteggi[sub] ?: 0})") }
                    )
                }
            }
        }
    }
}
