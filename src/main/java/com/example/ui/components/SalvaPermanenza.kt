package com.example.ui.components

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.model.GeofenceImpostazioni
import com.example.data.model.GeofenceImpostazioniUpdate
import kotlin.math.roundToInt

/** Salva la permanenza minima scelta, arrotondata all'intero. */
suspend fun salvaPermanenza(
    permanenza: MutableState<Float>,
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
    GeofenceImpostazioniUpdate(permanenzaMinimaSecondi = permanenza.value.roundToInt())
)
