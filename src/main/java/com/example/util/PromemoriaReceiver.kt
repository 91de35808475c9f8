/*
 * Turns an alarm broadcast into a shown reminder plus a history entry. The intent's action selects
 * one of three reminders, and each is gated by its own switch in NotificationPreferencesManager.
 * An unknown action or a disabled switch ends onReceive with nothing shown and nothing stored.
 * Calendar reminders go to showCalendarNotification and the other two to
 * showRapportinoNotification, then the same AppNotification is saved with addNotification.
 */
package com.example.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.example.data.model.AppNotification
import com.example.data.model.NotificationType
import com.example.data.pref.NotificationPreferencesManager

/**
 * Riceve gli allarmi programmati da [NotificationHelper]: mostra il sollecito e lo aggiunge allo
 * storico delle notifiche.
 */
class PromemoriaReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val prefs = NotificationPreferencesManager(context)
        // Each branch either yields the notification or executes a bare return, which leaves
        // onReceive itself, so the show and save steps below are skipped.
        val notifica = when (intent.action) {
            NotificationHelper.AZIONE_RAPPORTINO -> {
                if (!prefs.isDailyRapportinoEnabled()) return
                AppNotification(
                    title = "Sollecito Rapportino Giornaliero",
                    message = "Ricordati di registrare le ore lavorate e le attività svolte oggi prima di fine giornata.",
                    type = NotificationType.RAPPORTINO_REMINDER,
                    targetRoute = "new_rapportino"
                )
            }
            NotificationHelper.AZIONE_SETTIMANALE -> {
                if (!prefs.isWeeklyRapportinoEnabled()) return
                AppNotification(
                    title = "Rapportini Settimanali",
                    message = if (intent.getBooleanExtra(NotificationHelper.EXTRA_ADMIN, false))
                        "Verifica che tutti i rapportini della settimana siano stati inviati ed approvati."
                    else "Controlla di aver inviato tutti i rapportini della settimana.",
                    type = NotificationType.WEEKLY_SUMMARY,
                    targetRoute = "rapportini"
                )
            }
            NotificationHelper.AZIONE_CALENDARIO -> {
                if (!prefs.isCalendarRemindersEnabled()) return
                AppNotification(
                    title = "Promemoria Attività Programmata",
                    message = "Controlla gli interventi programmati per oggi nel calendario.",
                    type = NotificationType.CALENDAR_DEADLINE,
                    targetRoute = "programmazione"
                )
            }
            else -> return
        }
        // The display path is chosen by the built notification's type, not by the action; only
        // CALENDAR_DEADLINE uses the calendar path.
        if (notifica.type == NotificationType.CALENDAR_DEADLINE) {
            NotificationHelper.showCalendarNotification(context, notifica.title, notifica.message, notifica.targetRoute)
        } else {
            NotificationHelper.showRapportinoNotification(context, notifica.title, notifica.message, notifica.targetRoute)
        }
        // Runs only after the notification was handed to NotificationHelper, so disabled or
        // unknown reminders never enter the history.
        prefs.addNotification(notifica)
    }
}
