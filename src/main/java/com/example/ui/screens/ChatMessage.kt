/*
 * Immutable chat entry holding message text and whether the user sent it.
 */
package com.example.ui.screens

internal data class ChatMessage(
    val text: String,
    val isUser: Boolean,
)
