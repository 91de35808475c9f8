package com.example.util

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.example.data.pref.NotificationPreferencesManager
import java.util.Calendar

/**
 * Canali, solleciti programmati (AlarmManager → [PromemoriaReceiver]) e notifiche dell'app. Il tocco
 * su una notifica apre l'app con l'extra [EXTRA_TARGET_ROUTE] ("new_rapportino", "programmazione",
 * "rapportini").
 */
object NotificationHelper {
    const val CHANNEL_RAPPORTINI = "mev_rapportini"
    const val CHANNEL_CALENDARIO = "mev_calendario"
    const val EXTRA_TARGET_ROUTE = "targetRoute"

    internal const val AZIONE_RAPPORTINO = "com.example.notifiche.RAPPORTINO_GIORNALIERO"
    internal const val AZIONE_SETTIMANALE = "com.example.notifiche.RIEPILOGO_SETTIMANALE"
    internal const val AZIONE_CALENDARIO = "com.example.notifiche.AVVISO_CALENDARIO"
    internal const val EXTRA_ADMIN = "isAdmin"

    private const val ID_RAPPORTINO = 1001
    private const val ID_CALENDARIO = 1002

    /** Inizio della giornata di lavoro, come l'ora di inizio predefinita degli interventi. */
    private const val INIZIO_GIORNATA_MINUTI = 8 * 60

    fun createNotificationChannels(context: Context) {
        val nm = context.getSystemService(NotificationManager::class.java) ?: return
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_RAPPORTINI, "Rapportini", NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = "Solleciti a compilare e inviare i rapportini" }
        )
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL_CALENDARIO, "Calendario", NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = "Avvisi degli interventi programmati" }
        )
    }

    /** Prossimo hh:mm dopo [now]: oggi se non è ancora passato, altrimenti domani. */
    fun nextTrigger(hour: Int, minute: Int, now: Calendar = Calendar.getInstance()): Long {
        val c = (now.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        if (!c.after(now)) c.add(Calendar.DAY_OF_YEAR, 1)
        return c.timeInMillis
    }

    private fun alarmManager(context: Context) = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    private fun promemoria(context: Context, azione: String, isAdmin: Boolean = false): PendingIntent {
        val intent = Intent(context, PromemoriaReceiver::class.java).setAction(azione).putExtra(EXTRA_ADMIN, isAdmin)
        return PendingIntent.getBroadcast(
            context, azione.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /** Sollecito giornaliero alle hh:mm, ripetuto ogni giorno. */
    fun scheduleDailyRapportinoAlarm(context: Context, hour: Int, minute: Int) {
        alarmManager(context).setInexactRepeating(
            AlarmManager.RTC_WAKEUP, nextTrigger(hour, minute), AlarmManager.INTERVAL_DAY, promemoria(context, AZIONE_RAPPORTINO)
        )
    }

    fun cancelDailyRapportinoAlarm(context: Context) {
        alarmManager(context).cancel(promemoria(context, AZIONE_RAPPORTINO))
    }

    /**
     * Promemoria secondo le preferenze: il riepilogo del venerdì alle 16:00 (per un amministratore,
     * il controllo dei rapportini della squadra) e l'avviso del calendario, ogni mattina i minuti
     * scelti prima dell'inizio della giornata. Un promemoria spento viene tolto.
     */
    fun scheduleEmployeeReminders(context: Context, isAdmin: Boolean) {
        val prefs = NotificationPreferencesManager(context)
        val am = alarmManager(context)
        val settimanale = promemoria(context, AZIONE_SETTIMANALE, isAdmin)
        if (prefs.isWeeklyRapportinoEnabled()) {
            val venerdi = Calendar.getInstance().apply {
                timeInMillis = nextTrigger(16, 0)
                while (get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) add(Calendar.DAY_OF_YEAR, 1)
            }
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, venerdi.timeInMillis, AlarmManager.INTERVAL_DAY * 7, settimanale)
        } else {
            am.cancel(settimanale)
        }
        val calendario = promemoria(context, AZIONE_CALENDARIO)
        if (prefs.isCalendarRemindersEnabled()) {
            val minuti = (INIZIO_GIORNATA_MINUTI - prefs.getCalendarReminderMinutesBefore()).coerceAtLeast(0)
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, nextTrigger(minuti / 60, minuti % 60), AlarmManager.INTERVAL_DAY, calendario)
        } else {
            am.cancel(calendario)
        }
    }

    fun showRapportinoNotification(context: Context, title: String, body: String, targetRoute: String?) =
        mostra(context, CHANNEL_RAPPORTINI, ID_RAPPORTINO, title, body, targetRoute)

    fun showCalendarNotification(context: Context, title: String, body: String, targetRoute: String?) =
        mostra(context, CHANNEL_CALENDARIO, ID_CALENDARIO, title, body, targetRoute)

    private fun mostra(context: Context, canale: String, id: Int, title: String, body: String, targetRoute: String?) {
        // The launcher intent opens MainActivity, which reads targetRoute.
        val apri = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?.putExtra(EXTRA_TARGET_ROUTE, targetRoute)
            ?.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val notifica = NotificationCompat.Builder(context, canale)
            .setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .apply {
                if (apri != null) {
                    setContentIntent(PendingIntent.getActivity(context, id, apri, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                }
            }
            .build()
        context.getSystemService(NotificationManager::class.java)?.notify(id, notifica)
    }
}
