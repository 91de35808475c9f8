/*
 * Checks reminders, the notification history, the diagnostics screen and the update offer, each
 * starting from a harness that is already logged in. Alarms and posted notifications are read
 * through Robolectric shadows of AlarmManager and NotificationManager. A test can therefore find a
 * scheduled alarm by its intent action, fire its PendingIntent and inspect what was posted.
 * Settings are read through NotificationPreferencesManager, and the update state through its own
 * SharedPreferences file; where a test needs a given starting state, it writes these before
 * launch.
 */
package com.example

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.example.data.pref.NotificationPreferencesManager
import com.example.util.NotificationHelper
import com.example.util.PromemoriaReceiver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Notifications, diagnostics and the app update, from the app's start or the alarm the system fires. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class NotificheDiagnosticaTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var app: AppHarness

    /**
     * The isInitialized check stops teardown from failing when a test ends before it assigns the
     * harness.
     */
    @After fun tearDown() { if (::app.isInitialized) app.close() }

    /**
     * These are getters rather than stored values because each test builds a new harness, and so a
     * new context.
     */
    private val alarms get() = shadowOf(app.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notifiche get() = shadowOf(app.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    /**
     * Returns the first scheduled alarm whose PendingIntent carries the given action, or null when
     * none is scheduled. The waits below rely on that null to detect a cancellation.
     */
    private fun allarme(azione: String) = alarms.scheduledAlarms.firstOrNull { shadowOf(it.operation!!).savedIntent.action == azione }

    /**
     * Waits for the home screen first so the bell is on screen, then for one of the test buttons
     * to confirm that the notification screen opened.
     */
    private fun apriNotifiche() {
        app.waitForText("Il programma di oggi")
        compose.onNodeWithContentDescription("Notifiche").performClick()
        app.waitForText("Prova rapportino")
    }

    @Test
    fun dailyAlarmIsScheduledFiresAndIsCancelled() {
        app = AppHarness(compose).loggedIn("lbianchi", "Cantiere#24").launch()
        // Fails at once if the daily alarm was not scheduled during launch.
        val giornaliero = allarme("com.example.notifiche.RAPPORTINO_GIORNALIERO")!!
        // The trigger must equal the helper's own next 17:00, computed with the same clock, so the
        // result does not depend on the time of day the test runs.
        assertEquals(NotificationHelper.nextTrigger(17, 0), giornaliero.triggerAtTime)

        // Sending the PendingIntent by hand runs what the system would run when the alarm goes
        // off.
        giornaliero.operation!!.send()
        app.waitUntil { notifiche.allNotifications.isNotEmpty() }
        assertEquals("Sollecito Rapportino Giornaliero", shadowOf(notifiche.allNotifications.last()).contentTitle)
        // After the reminder fires, the stored history must hold four entries.
        assertEquals(4, NotificationPreferencesManager(app.context).getStoredNotifications().size)

        apriNotifiche()
        // Clicking the daily setting switches it off. The alarm must then be cancelled and the
        // preference cleared.
        compose.onNodeWithText("Sollecito giornaliero alle 17:00").performClick()
        app.waitUntil { allarme("com.example.notifiche.RAPPORTINO_GIORNALIERO") == null }
        assertFalse(NotificationPreferencesManager(app.context).isDailyRapportinoEnabled())
    }

    @Test
    fun adminRemindersAfterLoginAndTheirSettings() {
        app = AppHarness(compose).loggedIn("gverdi", "Ufficio#24").launch()
        // The admin alarms are scheduled after login completes, hence a wait rather than an
        // immediate check.
        app.waitUntil { allarme("com.example.notifiche.RIEPILOGO_SETTIMANALE") != null }
        assertTrue(allarme("com.example.notifiche.AVVISO_CALENDARIO") != null)
        allarme("com.example.notifiche.RIEPILOGO_SETTIMANALE")!!.operation!!.send()
        app.waitUntil { notifiche.allNotifications.isNotEmpty() }
        // The weekly reminder's message must be the first stored history entry, so new entries go
        // at the front.
        assertEquals("Verifica che tutti i rapportini della settimana siano stati inviati ed approvati.",
            NotificationPreferencesManager(app.context).getStoredNotifications().first().message)

        apriNotifiche()
        compose.onNodeWithText("Riepilogo settimanale").performClick()
        // Sets the calendar reminder lead time. The wait checks that both changes were saved,
        // because they are written asynchronously.
        compose.onNodeWithText("60 min prima").performClick()
        val prefs = NotificationPreferencesManager(app.context)
        app.waitUntil { !prefs.isWeeklyRapportinoEnabled() && prefs.getCalendarReminderMinutesBefore() == 60 }

        // Switched off, the weekly alarm posts nothing and adds nothing to the history.
        val storico = prefs.getStoredNotifications().size
        (app.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        // Calls the receiver directly with the weekly action after every posted notification was
        // cancelled, so any notification or history entry afterwards could only come from this
        // call.
        PromemoriaReceiver().onReceive(app.context, Intent(NotificationHelper.AZIONE_SETTIMANALE))
        assertTrue(notifiche.allNotifications.isEmpty())
        assertEquals(storico, prefs.getStoredNotifications().size)
    }

    @Test
    fun historyReadAllReadDeleteAndClear() {
        app = AppHarness(compose).loggedIn("lbianchi", "Cantiere#24").launch()
        apriNotifiche()
        // The history shown after login must hold exactly one unread entry.
        app.waitForText("1 da leggere")
        compose.onNodeWithText("Rapportini Settimanali").assertExists()
        // Delete controls are matched by text or by content description, since either may carry
        // the label. The third match is clicked, and the next check expects the weekly entry to be
        // gone.
        compose.onAllNodes(hasText("Elimina notifica") or androidx.compose.ui.test.hasContentDescription("Elimina notifica"))[2].performClick()
        app.waitUntil { compose.onAllNodesWithText("Rapportini Settimanali").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Promemoria Attività Programmata").assertExists()
        // Marking all as read must bring the unread count to zero before clearing empties the
        // list.
        compose.onNodeWithContentDescription("Segna tutte lette").performClick()
        app.waitForText("0 da leggere")
        compose.onNodeWithContentDescription("Svuota storico").performClick()
        app.waitForText("Nessuna notifica")
    }

    @Test
    fun disabledNotificationsAreReportedAtStart() {
        app = AppHarness(compose).loggedIn("lbianchi", "Cantiere#24")
        // Disabled through the shadow after the harness is built but before launch, so the
        // start-up check finds notifications off.
        notifiche.setNotificationsEnabled(false)
        app.launch()
        app.waitUntil { org.robolectric.shadows.ShadowToast.showedToast("Notifiche disattivate: attivale per ricevere i solleciti dei rapportini") }
    }

    @Test
    fun testNotificationsAreShownAndKept() {
        app = AppHarness(compose).loggedIn("lbianchi", "Cantiere#24").launch()
        apriNotifiche()
        compose.onNodeWithText("Prova rapportino").performClick()
        compose.onNodeWithText("Prova calendario").performClick()
        // Both test buttons post a notification, and the list of titles must follow the click
        // order.
        app.waitUntil { notifiche.allNotifications.size == 2 }
        assertEquals(listOf("Sollecito Rapportino (Prova)", "Prossimo Intervento (Prova)"), notifiche.allNotifications.map { shadowOf(it).contentTitle })
        // The test notifications must also appear in the on-screen history.
        app.waitForText("Prossimo Intervento (Prova)")
    }

    @Test
    fun aNotificationOpensItsScreen() {
        app = AppHarness(compose).loggedIn("lbianchi", "Cantiere#24")
        // Posts a reminder that targets new_rapportino without launching the app. The activity is
        // then launched with the intent its tap would deliver.
        NotificationHelper.showRapportinoNotification(app.context, "Sollecito", "Compila il rapportino", "new_rapportino")
        val tocco = shadowOf(notifiche.allNotifications.first().contentIntent).savedIntent
        // Assigned directly because the activity starts from the notification intent instead of
        // through launch().
        app.scenario = ActivityScenario.launch(tocco)
        app.waitForText("Nuovo rapportino")
        compose.onNodeWithText("Commessa: scegli").assertExists()

        // A history entry opens its screen too.
        app.openTab("Home")
        compose.onNodeWithContentDescription("Notifiche").performClick()
        // Clicking a history entry must open the screen it refers to, recognised here by that
        // screen's text.
        compose.onNodeWithText("Promemoria Attività Programmata").performClick()
        app.waitForText("GIORNALIERA")
    }

    @Test
    fun diagnosticsSessionPingEndpointsAndLog() {
        app = AppHarness(compose).loggedIn("gverdi", "Ufficio#24").launch()
        app.openTab("Profilo")
        compose.onNodeWithText("Diagnostica").performClick()
        app.waitForText("Giulia Verdi")
        compose.onNodeWithText("Ping").performClick()
        // Substring match because the ping result line carries more than the status.
        app.waitForText("Ping riuscito (HTTP 200)", substring = true)
        compose.onNodeWithText("Esegui tutte").performClick()
        // Running all checks must produce at least the GET flotta and the POST assistente requests
        // in the server's request list.
        app.waitUntil { app.server.requests.count { it.startsWith("GET flotta") } >= 1 && app.server.requests.any { it.startsWith("POST assistente") } }
        app.waitForText("OK · HTTP 200", substring = true)
        // The log filter lies below the visible area, so it is scrolled into view first.
        app.scrollTo("diagnostica", "Filtra log")
        compose.onNodeWithText("Filtra log").performTextReplacement("flotta")
        // After filtering, the log must show the request path; after clearing, no such line may
        // remain.
        app.waitUntil { compose.onAllNodes(hasText("GET /api/v2/flotta", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Svuota log").performClick()
        app.waitUntil { compose.onAllNodes(hasText("GET /api/v2/flotta", substring = true)).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun updateIsOfferedDownloadedAndInstalled() {
        app = AppHarness(compose).loggedIn("lbianchi", "Cantiere#24")
        // Clearing the update preferences removes any earlier check time and postponed version, so
        // a check runs at launch.
        app.context.getSharedPreferences("mev_aggiornamenti", Context.MODE_PRIVATE).edit().clear().commit()
        // Install permission is refused at first, so pressing update must ask for it instead of
        // installing.
        shadowOf(app.context.packageManager).setCanRequestPackageInstalls(false)
        app.launch()
        app.waitForText("Nuova versione disponibile")
        compose.onNodeWithText("Aggiorna ora").performClick()
        app.waitForText("Dai il permesso")
        // Once permission is granted, tapping again must start an ACTION_VIEW with the APK MIME
        // type.
        shadowOf(app.context.packageManager).setCanRequestPackageInstalls(true)
        compose.onNodeWithText("Dai il permesso").performClick()
        // peekNextStartedActivity is read on the activity's thread and does not consume the
        // intent; nextStartedActivity on the next line takes it.
        app.waitUntil { app.onActivity { shadowOf(app.context as android.app.Application).peekNextStartedActivity() } != null }
        val installa = shadowOf(app.context as android.app.Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "application/vnd.android.package-archive", installa.action to installa.type)
    }

    @Test
    fun aPostponedVersionIsNotOfferedAgainAndChecksWaitSixHours() {
        app = AppHarness(compose).loggedIn("lbianchi", "Cantiere#24")
        val prefs = app.context.getSharedPreferences("mev_aggiornamenti", Context.MODE_PRIVATE)
        // A check five hours ago falls inside the six-hour wait, so launch must not request the
        // version.
        prefs.edit().putLong("ultimo_controllo", System.currentTimeMillis() - 5 * 3600_000L).commit()
        app.launch()
        app.waitForText("Il programma di oggi")
        assertFalse("GET app/versione" in app.server.requests)

        // Resetting the last check to zero makes the recreated activity request the version again.
        // With a postponed version stored, the offer must then not appear.
        prefs.edit().putLong("ultimo_controllo", 0L).putInt("versione_rimandata", 123).commit()
        app.scenario.recreate()
        app.waitUntil { "GET app/versione" in app.server.requests }
        // Waiting for the home text after the request gives any dialog time to show before its
        // absence is asserted.
        app.waitForText("Il programma di oggi")
        assertNull(compose.onAllNodesWithText("Nuova versione disponibile").fetchSemanticsNodes().firstOrNull())
    }
}
