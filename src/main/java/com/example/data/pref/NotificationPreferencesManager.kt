/*
 * Stores notification settings and a notification history, capped at 50 entries, in a private
 * SharedPreferences file; the history is kept there as one Moshi-serialized JSON list. Every
 * history change re-reads the stored list, builds a new list and passes it to saveNotifications,
 * which writes the JSON and then publishes the list to the StateFlow that observers collect. When
 * nothing is stored or the JSON cannot be parsed, three sample notifications are returned instead.
 * They are written to storage only once some change saves the list. Setting getters return fixed
 * defaults while their keys are absent.
 */
package com.example.data.pref

import android.content.Context
import android.content.SharedPreferences
import com.example.data.model.AppNotification
import com.example.data.model.NotificationType
import com.squareup.moshi.Types
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class NotificationPreferencesManager(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("mev_notification_prefs", Context.MODE_PRIVATE)
    private val moshi = com.squareup.moshi.Moshi.Builder()
        .addLast(com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory())
        .build()
    /**
     * The element type is lost at runtime, so the List<AppNotification> type is built explicitly
     * so the adapter can decode each element as AppNotification.
     */
    private val listType = Types.newParameterizedType(List::class.java, AppNotification::class.java)
    private val notificationListAdapter = moshi.adapter<List<AppNotification>>(listType)

    /**
     * This must stay below prefs and the adapter, because getStoredNotifications runs during
     * construction and needs both to be initialized.
     */
    private val _notificationsFlow = MutableStateFlow<List<AppNotification>>(getStoredNotifications())
    val notificationsFlow: StateFlow<List<AppNotification>> = _notificationsFlow.asStateFlow()

    // Settings Getters & Setters
    fun isDailyRapportinoEnabled(): Boolean = prefs.getBoolean("daily_rapportino_enabled", true)
    fun setDailyRapportinoEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("daily_rapportino_enabled", enabled).apply()
    }

    fun getDailyRapportinoHour(): Int = prefs.getInt("daily_rapportino_hour", 17) // 17:00

    fun getDailyRapportinoMinute(): Int = prefs.getInt("daily_rapportino_minute", 0)

    /**
     * Both values go into one edit, so the hour and minute are committed together.
     */
    fun setDailyRapportinoTime(hour: Int, minute: Int) {
        prefs.edit().putInt("daily_rapportino_hour", hour).putInt("daily_rapportino_minute", minute).apply()
    }

    fun isWeeklyRapportinoEnabled(): Boolean = prefs.getBoolean("weekly_rapportino_enabled", true)
    fun setWeeklyRapportinoEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("weekly_rapportino_enabled", enabled).apply()
    }

    fun isCalendarRemindersEnabled(): Boolean = prefs.getBoolean("calendar_reminders_enabled", true)
    fun setCalendarRemindersEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("calendar_reminders_enabled", enabled).apply()
    }

    fun getCalendarReminderMinutesBefore(): Int = prefs.getInt("calendar_reminder_mins_before", 30)
    fun setCalendarReminderMinutesBefore(minutes: Int) {
        prefs.edit().putInt("calendar_reminder_mins_before", minutes).apply()
    }

    // Notifications history methods
    fun getStoredNotifications(): List<AppNotification> {
        // A stored "[]" parses to an empty list rather than the samples, so clearAllNotifications
        // has a lasting effect.
        val jsonString = prefs.getString("notifications_json", null)
        if (jsonString == null) {
            return getInitialDefaultNotifications()
        }
        return try {
            // A JSON literal null makes fromJson return null, and that case also falls back to the
            // samples.
            notificationListAdapter.fromJson(jsonString) ?: getInitialDefaultNotifications()
        } catch (e: Exception) {
            getInitialDefaultNotifications()
        }
    }

    fun addNotification(notification: AppNotification) {
        val current = getStoredNotifications().toMutableList()
        // Prepend
        current.add(0, notification)
        // Limit to 50 notifications
        val trimmedList = if (current.size > 50) current.take(50) else current
        // For example, 50 stored entries plus the new one make 51, and take(50) drops the oldest
        // entry at the end.
        saveNotifications(trimmedList)
    }

    /**
     * An unknown id leaves every entry unchanged, but the list is still saved, which persists the
     * sample list if nothing was stored yet.
     */
    fun markAsRead(notificationId: String) {
        val current = getStoredNotifications()
        val updated = current.map { 
            if (it.id == notificationId) it.copy(isRead = true) else it 
        }
        saveNotifications(updated)
    }

    fun markAllAsRead() {
        val current = getStoredNotifications()
        val updated = current.map { it.copy(isRead = true) }
        saveNotifications(updated)
    }

    /**
     * This removes every entry with a matching id, including duplicates.
     */
    fun deleteNotification(notificationId: String) {
        val current = getStoredNotifications()
        val updated = current.filter { it.id != notificationId }
        saveNotifications(updated)
    }

    fun clearAllNotifications() {
        saveNotifications(emptyList())
    }

    /**
     * apply() updates the in-memory preferences at once, so the next getStoredNotifications
     * already sees this list. If serialization throws, nothing is written and the flow keeps its
     * old value.
     */
    private fun saveNotifications(list: List<AppNotification>) {
        try {
            val jsonString = notificationListAdapter.toJson(list)
            prefs.edit().putString("notifications_json", jsonString).apply()
            _notificationsFlow.value = list
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getInitialDefaultNotifications(): List<AppNotification> {
        // Timestamps are relative to each call, so the unsaved samples get fresh times on every
        // read. The offsets are Int products, and the largest, 86,400,000 ms for one day, fits in
        // an Int.
        val now = System.currentTimeMillis()
        return listOf(
            AppNotification(
                id = "init_1",
                title = "Sollecito Rapportino Giornaliero",
                message = "Ricordati di registrare le ore lavorate e le attività svolte oggi prima di fine giornata.",
                timestamp = now - 1000 * 60 * 60 * 2, // 2 hours ago
                type = NotificationType.RAPPORTINO_REMINDER,
                isRead = false,
                targetRoute = "new_rapportino"
            ),
            AppNotification(
                id = "init_2",
                title = "Promemoria Attività Programmata",
                message = "Hai un intervento programmato per oggi: Manutenzione VPS-01 presso TechHub Milano.",
                timestamp = now - 1000 * 60 * 60 * 5, // 5 hours ago
                type = NotificationType.CALENDAR_DEADLINE,
                isRead = true,
                targetRoute = "programmazione"
            ),
            AppNotification(
                id = "init_3",
                title = "Rapportini Settimanali",
                message = "Verifica che tutti i rapportini della settimana siano stati inviati ed approvati.",
                timestamp = now - 1000 * 60 * 60 * 24, // 1 day ago
                type = NotificationType.WEEKLY_SUMMARY,
                isRead = true,
                targetRoute = "rapportini"
            )
        )
    }
}
