package com.example

import android.content.Context

/**
 * Mostra come Toast ogni messaggio emesso da `toastEvent` del ViewModel.
 */
class SegnalazioniToastLambda(
    private val activity: MainActivity,
    private val context: Context
) {
    suspend fun run() {
        // Suspends until the flow completes or this coroutine is cancelled.
        activity.segnalazioniViewModel.toastEvent.collect(SegnalazioniToastCollector(context))
    }
}
