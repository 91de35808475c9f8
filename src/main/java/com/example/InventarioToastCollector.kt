package com.example

import android.content.Context
import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector

class InventarioToastCollector(private val context: Context) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Runs on the collector's thread, which needs a Looper, such as main.
        Toast.makeText(context, value, Toast.LENGTH_SHORT).show()
    }
}
