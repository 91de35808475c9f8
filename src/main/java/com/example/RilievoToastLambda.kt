package com.example

import android.content.Context

/**
 * Mostra come Toast (lungo) ogni messaggio emesso da `toastEvent` del ViewModel.
 */
class RilievoToastLambda(
    private val activity: MainActivity,
    private val context: Context
) {
    suspend fun run() {
        // Suspends until the flow completes or this coroutine is cancelled.
        activity.rilievoViewModel.toastEvent.collect(RilievoToastCollector(context))
    }
}
