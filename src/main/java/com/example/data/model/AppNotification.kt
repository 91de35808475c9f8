/*
 * Immutable in-app notification that a generated Moshi adapter reads and writes as JSON; id
 * defaults to a new random UUID and timestamp to the current time.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass
import java.util.UUID

@JsonClass(generateAdapter = true)
data class AppNotification(
    val id: String = UUID.randomUUID().toString(),
    val title: String,
    val message: String,
    val timestamp: Long = System.currentTimeMillis(),
    val type: NotificationType = NotificationType.RAPPORTINO_REMINDER,
    val isRead: Boolean = false,
    val targetRoute: String? = null,
    val relatedId: String? = null
)
