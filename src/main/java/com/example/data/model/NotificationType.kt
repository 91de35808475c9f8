/*
 * Lists the four kinds of notification the code distinguishes.
 */
package com.example.data.model

enum class NotificationType {
    RAPPORTINO_REMINDER,
    CALENDAR_DEADLINE,
    WEEKLY_SUMMARY,
    SYSTEM
}
