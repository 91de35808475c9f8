/*
 * Keeps the notification screen's state in a StateFlow and passes user actions to
 * NotificationPreferencesManager. Short feedback messages go out through a separate SharedFlow. On
 * construction it reads every setting and the stored history at once, then collects the
 * preferences' notification flow so the list and unread count follow later changes. Settings
 * toggles write preferences first and then copy the new values into the state. History actions
 * only write preferences and leave the list to that flow. Test sends post a system notification
 * and also store a matching history entry.
 */
package com.example.ui.viewmodel

import androidx.core.app.NotificationManagerCompat
import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.example.data.model.AppNotification
import com.example.data.model.NotificationType
import com.example.data.pref.NotificationPreferencesManager
import com.example.util.NotificationHelper

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class NotificationViewModel(private val prefs: NotificationPreferencesManager) : ViewModel() {

    private val _uiState = MutableStateFlow(NotificationUiState())
    val uiState: StateFlow<NotificationUiState> = _uiState.asStateFlow()

    /**
     * With no replay or buffer, a message emitted while nothing collects is dropped, and emit
     * suspends until current collectors take it.
     */
    private val _toastEvent = MutableSharedFlow<String>()
    val toastEvent: SharedFlow<String> = _toastEvent.asSharedFlow()

    /**
     * Loading comes first so settings are in place before the collector starts replacing only the
     * list fields.
     */
    init {
        loadSettingsAndNotifications()

        // Keep the notification list and unread count in sync with stored notifications
        viewModelScope.launch {
            // This runs for the life of viewModelScope. Each emission replaces the list and
            // recounts unread entries, so three entries with one read give an unread count of 2.
            prefs.notificationsFlow.collect { list ->
                _uiState.value = _uiState.value.copy(
                    notifications = list,
                    unreadCount = list.count { !it.isRead }
                )
            }
        }
    }

    /**
     * This builds a whole new state, so it also overwrites any list the collector set earlier.
     */
    fun loadSettingsAndNotifications() {
        val history = prefs.getStoredNotifications()
        val unread = history.count { !it.isRead }

        val dailyEnabled = prefs.isDailyRapportinoEnabled()
        val dailyHour = prefs.getDailyRapportinoHour()
        val dailyMin = prefs.getDailyRapportinoMinute()
        
        val weeklyEnabled = prefs.isWeeklyRapportinoEnabled()
        
        val calEnabled = prefs.isCalendarRemindersEnabled()
        val calMins = prefs.getCalendarReminderMinutesBefore()

        _uiState.value = NotificationUiState(
            notifications = history,
            unreadCount = unread,
            dailyRapportinoEnabled = dailyEnabled,
            dailyRapportinoHour = dailyHour,
            dailyRapportinoMinute = dailyMin,
            weeklyRapportinoEnabled = weeklyEnabled,
            calendarRemindersEnabled = calEnabled,
            calendarReminderMinsBefore = calMins
        )
    }

    /**
     * Hour and minute are stored even when disabling, so a call that leaves them out stores 17:00.
     */
    fun toggleDailyRapportino(context: Context, enabled: Boolean, hour: Int = 17, minute: Int = 0) {
        prefs.setDailyRapportinoEnabled(enabled)
        prefs.setDailyRapportinoTime(hour, minute)

        if (enabled) {
            NotificationHelper.scheduleDailyRapportinoAlarm(context, hour, minute)
            // %02d pads to two digits, so hour 8 and minute 5 show as 08:05.
            emitToast("Sollecito giornaliero impostato alle %02d:%02d".format(hour, minute))
        } else {
            NotificationHelper.cancelDailyRapportinoAlarm(context)
            emitToast("Sollecito giornaliero disattivato")
        }

        _uiState.value = _uiState.value.copy(
            dailyRapportinoEnabled = enabled,
            dailyRapportinoHour = hour,
            dailyRapportinoMinute = minute
        )
    }

    /**
     * Only the flag is stored here, and no alarm is scheduled or cancelled.
     */
    fun toggleWeeklyRapportino(enabled: Boolean) {
        prefs.setWeeklyRapportinoEnabled(enabled)
        _uiState.value = _uiState.value.copy(weeklyRapportinoEnabled = enabled)
        emitToast(if (enabled) "Riepilogo settimanale attivato" else "Riepilogo settimanale disattivato")
    }

    /**
     * The minutes value is stored even when disabling, and it defaults to 30 if omitted.
     */
    fun toggleCalendarReminders(enabled: Boolean, minsBefore: Int = 30) {
        prefs.setCalendarRemindersEnabled(enabled)
        prefs.setCalendarReminderMinutesBefore(minsBefore)
        _uiState.value = _uiState.value.copy(
            calendarRemindersEnabled = enabled,
            calendarReminderMinsBefore = minsBefore
        )
        emitToast(if (enabled) "Avvisi calendario attivati ($minsBefore min prima)" else "Avvisi calendario disattivati")
    }

    /**
     * The stored copy reaches the visible list only through notificationsFlow, because uiState is
     * not touched here.
     */
    fun sendTestRapportinoNotification(context: Context) {
        val title = "Sollecito Rapportino (Prova)"
        val body = "Notifica di prova: Ricordati di compilare ed inviare il tuo rapportino giornaliero."
        val targetRoute = "new_rapportino"

        NotificationHelper.showRapportinoNotification(context, title, body, targetRoute)

        val stored = AppNotification(
            title = title,
            message = body,
            type = NotificationType.RAPPORTINO_REMINDER,
            targetRoute = targetRoute
        )
        prefs.addNotification(stored)

        emitToast("Notifica di prova rapportino inviata!")
    }

    fun sendTestCalendarNotification(context: Context) {
        val title = "Prossimo Intervento (Prova)"
        val body = "Notifica di prova: Intervento programmato VPS-01 a breve presso sede cliente."
        val targetRoute = "programmazione"

        NotificationHelper.showCalendarNotification(context, title, body, targetRoute)

        val stored = AppNotification(
            title = title,
            message = body,
            type = NotificationType.CALENDAR_DEADLINE,
            targetRoute = targetRoute
        )
        prefs.addNotification(stored)

        emitToast("Notifica di prova calendario inviata!")
    }

    /** Controllo all'avvio: senza il permesso delle notifiche i solleciti non si vedono. */
    fun checkPermissions(context: Context) {
        // This is false when the user has blocked the app's notifications, in which case reminders
        // posted through NotificationHelper are not shown.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            emitToast("Notifiche disattivate: attivale per ricevere i solleciti dei rapportini")
        }
    }

    /**
     * No state change or toast happens here, and the read flag reaches the UI through
     * notificationsFlow.
     */
    fun markAsRead(id: String) {
        prefs.markAsRead(id)
    }

    fun markAllAsRead() {
        prefs.markAllAsRead()
        emitToast("Tutte le notifiche segnate come lette")
    }

    fun deleteNotification(id: String) {
        prefs.deleteNotification(id)
    }

    fun clearAllNotifications() {
        prefs.clearAllNotifications()
        emitToast("Storico notifiche svuotato")
    }

    /**
     * Emitting in a launched coroutine lets the non-suspending callers send messages without
     * waiting for collectors.
     */
    private fun emitToast(msg: String) {
        viewModelScope.launch {
            _toastEvent.emit(msg)
        }
    }

    /**
     * The view model has a constructor argument, so ViewModelProvider needs this factory to pass
     * in the preferences manager.
     */
    class Factory(private val prefs: NotificationPreferencesManager) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // A new NotificationViewModel is returned for any requested class, with the cast to T
            // unchecked.
            return NotificationViewModel(prefs) as T
        }
    }
}
