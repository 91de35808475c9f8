/*
 * Exposes an activity's ViewModelStore through a zero-argument function that reads it on demand.
 */
package com.example

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class MainActivityViewModelStore3(
    private val activity: ComponentActivity
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        // Each invocation returns whatever store the activity holds at that moment.
        return this.activity.viewModelStore
    }
}
