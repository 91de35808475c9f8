/*
 * Snapshot of the notification screen: stored history, its unread count, and reminder settings,
 * whose defaults show until stored preferences are read.
 */
package com.example.ui.viewmodel

import com.example.data.model.AppNotification

data class NotificationUiState(
    val notifications: List<AppNotification> = emptyList(),
    val unreadCount: Int = 0,
    val dailyRapportinoEnabled: Boolean = true,
    val dailyRapportinoHour: Int = 17,
    val dailyRapportinoMinute: Int = 0,
    val weeklyRapportinoEnabled: Boolean = true,
    val calendarRemindersEnabled: Boolean = true,
    val calendarReminderMinsBefore: Int = 30
)
