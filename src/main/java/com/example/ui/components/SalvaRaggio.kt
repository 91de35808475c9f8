package com.example.ui.components

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.model.GeofenceImpostazioni
import com.example.data.model.GeofenceImpostazioniUpdate
import kotlin.math.roundToInt

/** Salva il raggio cantiere scelto, arrotondato all'intero. */
suspend fun salvaRaggio(
    raggio: MutableState<Float>,
    context: Context,
    salvataggioInCorso: MutableState<Boolean>,
    impostazioni: MutableState<GeofenceImpostazioni>,
    perimetriArmati: MutableState<Int>,
    messaggio: MutableState<String>
) = sezioneRilevamentoCantieriSalva(
    context,
    salvataggioInCorso,
    impostazioni,
    perimetriArmati,
    messaggio,
    GeofenceImpostazioniUpdate(raggioCantiereDefaultMetri = raggio.value.roundToInt())
)
