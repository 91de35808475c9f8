/*
 * Supplies the activity's default ViewModelProvider.Factory whenever invoked, holding only a
 * reference to the activity.
 */
package com.example

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class MainActivityViewModelFactory4(
    private val activity: ComponentActivity
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // No caching occurs, so each call asks the activity for its current default factory.
        return this.activity.defaultViewModelProviderFactory
    }
}
