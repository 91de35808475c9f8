/*
 * Keeps an in-memory, newest-first list of log entries capped at 500 and publishes it through a
 * read-only StateFlow. Each log call copies the list, prepends a new entry, trims the list and
 * assigns it back, so collectors receive whole new lists. getAllLogsText turns the current list
 * into oldest-first text.
 */
package com.example.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object ProcessLogger {
    private val _logsFlow = MutableStateFlow<List<ProcessLogEntry>>(emptyList())
    val logsFlow: StateFlow<List<ProcessLogEntry>> = _logsFlow.asStateFlow()

    /**
     * SimpleDateFormat is not thread-safe, and this instance is used only inside the synchronized
     * log method.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.ITALY)

    // Synchronized: OkHttp threads log at the same time, and each call replaces the whole list.
    @Synchronized
    fun log(tag: String, message: String, isError: Boolean = false, isSuccess: Boolean = false) {
        val timestamp = timeFormat.format(Date())
        val newEntry = ProcessLogEntry(
            timestamp = timestamp,
            tag = tag,
            message = message,
            isError = isError,
            isSuccess = isSuccess
        )
        
        val currentLogs = _logsFlow.value.toMutableList()
        currentLogs.add(0, newEntry) // Most recent at top
        
        // Keep at most 500 entries, dropping the oldest
        if (currentLogs.size > 500) {
            // One removal is enough because each call adds only one entry, so the list reaches at
            // most 501 before trimming.
            currentLogs.removeAt(currentLogs.lastIndex)
        }
        
        _logsFlow.value = currentLogs
    }

    @Synchronized
    fun clear() {
        _logsFlow.value = emptyList()
    }

    fun getAllLogsText(): String {
        return _logsFlow.value.reversed().joinToString("\n") { entry ->
            "[${entry.timestamp}] [${entry.tag}] ${entry.message}"
        }
    }
}
