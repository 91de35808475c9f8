/*
 * Shows every string emitted by the collected flow as a long Toast (LENGTH_LONG), one per value.
 */
package com.example

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector

class RilievoToastCollector(private val context: Context) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        Toast.makeText(context, value, Toast.LENGTH_LONG).show()
    }
}
