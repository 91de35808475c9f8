package com.example.ui.screens.rilievo

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp
import com.example.data.local.LocalRilievoRiga
import com.example.data.model.VoceCatalogo

// Type chips of the zone dialog: one chip per type, the current type selected.
@Composable
private fun FlowRowScope.dialogZonaTipiChips(
    tipi: List<String>, tipo: MutableState<String>, nome: MutableState<String>
) {
    tipi.forEach { t ->
        FilterChip(
            selected = dialogZonaTipo(tipo) == t,
            onClick = { dialogZonaSelezionaTipo(t, tipi, tipo, nome) },
            label = { Text(t, fontSize = 12.sp) }
        )
    }
}

// Selecting a type also renames the zone when the name is empty or still starts with a type name.
private fun dialogZonaSelezionaTipo(
    t: String,
    tipi: List<String>,
    tipo: MutableState<String>,
    nome: MutableState<String>
) {
    setDialogZonaTipo(tipo, t)
    // A custom name survives a type change, but a name like "<type> 2" is replaced by the bare new
    // type and loses its suffix.
    if (dialogZonaNome(nome).isBlank() || tipi.any { dialogZonaNome(nome).startsWith(it) })
        setDialogZonaNome(nome, t)
}

/**
 * Confirm stays disabled while the name is blank.
 */
@Composable
private fun dialogZonaConferma(
    onConferma: (String, String) -> Unit,
    nome: MutableState<String>,
    tipo: MutableState<String>
) = TextButton(
    onClick = { onConferma(dialogZonaNome(nome), dialogZonaTipo(tipo)) },
    enabled = dialogZonaNome(nome).isNotBlank(),
    content = { Text("Conferma") }
)

@Composable
private fun dialogZonaAnnulla(onDismiss: () -> Unit) = TextButton(
    onClick = onDismiss,
    content = { Text("Annulla") }
)

// ─── Summary totals ───────────────────────────────────────────────────────────

fun totaliPerVoce(
    righe: List<LocalRilievoRiga>,
    voci: Map<String, VoceCatalogo>
): List<Pair<VoceCatalogo, Double>> {
    // Rows whose code has no catalog entry are dropped. The result is ordered by catalog code, not
    // by first appearance.
    return righe.groupBy { it.voceCodice }
        .mapNotNull { (codice, rv) ->
            val vc = voci[codice] ?: return@mapNotNull null
            // Null quantities count as zero, so rows 2, null and 3 total 5.0. Only contatore and
            // numero items with a nonzero total are kept, so rows of 2 and -2 drop out.
            val t = rv.sumOf { it.qta?.toDouble() ?: 0.0 }
            vc to t
        }
        .filter { (vc, t) -> (vc.tipoCampo == "contatore" || vc.tipoCampo == "numero") && t != 0.0 }
        .sortedWith(compareBy<Pair<VoceCatalogo, Double>> { it.first.codice })
}
