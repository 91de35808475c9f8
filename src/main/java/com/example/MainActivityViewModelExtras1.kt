/*
 * Supplies the creation extras for building a view model in an activity, taking them from an
 * optional producer before the activity's defaults.
 */
package com.example

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class MainActivityViewModelExtras1(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // A null producer falls back to the activity's default extras; a given producer's result
        // is used as returned.
        return this.extrasProducer?.invoke() ?: this.activity.defaultViewModelCreationExtras
    }
}
