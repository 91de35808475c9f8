package com.example

import android.content.Context

/**
 * Mostra come Toast ogni messaggio emesso da `toastEvent` del ViewModel.
 */
class InventarioToastLambda(
    private val activity: MainActivity,
    private val context: Context
) {
    suspend fun run() {
        // Suspends until the flow completes or this coroutine is cancelled.
        activity.inventarioViewModel.toastEvent.collect(InventarioToastCollector(context))
    }
}
