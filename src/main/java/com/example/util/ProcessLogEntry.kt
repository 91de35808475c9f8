/*
 * Immutable record of one log line: a tag, a message and optional error and success flags.
 */
package com.example.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The default id is the current epoch millis plus a random 0..9999 offset, and the default
 * timestamp is the local time when the entry is built.
 */
data class ProcessLogEntry(
    val id: Long = System.currentTimeMillis() + (0..9999).random(),
    val timestamp: String = SimpleDateFormat("HH:mm:ss.SSS", Locale.ITALY).format(Date()),
    val tag: String,
    val message: String,
    val isError: Boolean = false,
    val isSuccess: Boolean = false
)
