package com.example.ui.components

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.data.model.GeofenceImpostazioni
import com.example.data.model.GeofenceImpostazioniUpdate

/** Dopo la richiesta del permesso in background, salva le impostazioni con il primo campo attivo. */
suspend fun salvaBackground(
    context: Context,
    salvataggioInCorso: MutableState<Boolean>,
    impostazioni: MutableState<GeofenceImpostazioni?>,
    perimetriArmati: MutableState<Int>,
    messaggio: MutableState<String?>
) {
    // Same call as salvaPosizione: true is the only argument given to GeofenceImpostazioniUpdate,
    // and all four states are passed on to salva.
    salva(context, salvataggioInCorso, impostazioni, perimetriArmati, messaggio,
        GeofenceImpostazioniUpdate(true))
}
