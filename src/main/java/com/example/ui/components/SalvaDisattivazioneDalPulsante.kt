package com.example.ui.components

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.data.model.GeofenceImpostazioni
import com.example.data.model.GeofenceImpostazioniUpdate

/** Salva la disattivazione del rilevamento cantieri. */
suspend fun salvaDisattivazioneDalPulsante(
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
    GeofenceImpostazioniUpdate(abilitaPermessoBackground = false)
)
