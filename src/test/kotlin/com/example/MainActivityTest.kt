/*
 * Drives the whole app through an AppHarness on a fixed phone-sized Robolectric screen, one
 * scenario per test. Each test either calls start(), which builds the harness and launches it at
 * once, or builds the harness itself when session or system state must change before launch. The
 * harness field is shared by start(), the tests and tearDown, so every test must assign it. The
 * assertions check both what the Compose tree shows and the session and server state the harness
 * exposes.
 */
package com.example

import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The app from its start: login, tabs, profile, toasts and Material You, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class MainActivityTest {
    /**
     * An empty compose rule sets no content of its own: the harness launches the activity, and
     * this rule only finds and waits on its nodes.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Every test assigns this, through start() or directly. tearDown calls close() without
     * checking, so a test that never assigns it fails in teardown with an uninitialized-property
     * error.
     */
    private lateinit var app: AppHarness

    /**
     * Stores the harness in the field and returns the launched harness, so calls can chain onto it
     * as in start().login(...).
     */
    private fun start(): AppHarness { app = AppHarness(compose); return app.launch() }

    @After fun tearDown() = app.close()

    @Test
    fun startsOnTheLoginScreenWithTheStoredServer() {
        // Built without start() so the server URL is stored before launch, and the login screen
        // must then show that stored value.
        app = AppHarness(compose)
        app.session.setServerUrl("http://127.0.0.1:9/api/v2")
        app.launch()
        compose.onNodeWithText("Accedi").assertExists()
        compose.onNodeWithText("http://127.0.0.1:9/api/v2").assertExists()
    }

    @Test
    fun wrongPasswordShowsTheErrorThenTheSeededUserSeesTheTabs() {
        // The wrong password is tried first. The error must appear and the session must stay
        // logged out before the right credentials are tried.
        start().login("lbianchi", "sbagliata")
        app.waitForText("Credenziali non valide")
        assertFalse(app.session.isLoggedIn())

        app.login("lbianchi", "Cantiere#24")
        app.waitForText("Calendario")
        // Once logged in, every entry of MainTabRoute must have its tab.
        MainTabRoute.entries.forEach { app.tab(it.title).assertExists() }
        assertTrue(app.session.isLoggedIn())
        // After a real login the session keeps the harness server's base URL, replacing the one
        // stored before.
        assertEquals(app.server.baseUrl, app.session.getServerUrl())
    }

    @Test
    fun aFirstLoginLoadsThatUsersData() {
        start().login("lbianchi", "Cantiere#24")
        app.waitForText("Calendario")
        app.openTab("Rapportini")
        // Matched as a substring because the label carries more text around the count.
        app.waitForText("1 miei", substring = true)
        app.openTab("Profilo")
        compose.onNodeWithText("Inventario").performClick()
        app.waitForText("#1 · Magazzino Bari")
    }

    @Test
    fun demoLoginNeedsNoServer() {
        // The server is stopped before login, so reaching the tabs shows that the demo credentials
        // need no request.
        start().server.stop()
        app.login("demo", "demo123")
        app.waitForText("Calendario")
        app.openTab("Profilo")
        compose.onNodeWithText("Mario Rossi (Dipendente Demo)").assertExists()
        assertTrue(app.session.isDemoMode())
    }

    @Test
    fun profileRefreshShowsTheServersNameAndLogoutReturnsToLogin() {
        start().login("gverdi", "Ufficio#24")
        app.waitForText("Calendario")
        app.openTab("Profilo")
        app.waitForText("Giulia Verdi")
        // Renames the user in the server's data while the profile is open. Only the refresh button
        // can make the new name appear, which shows the profile is fetched again rather than kept.
        app.server.users.first { it["username"] == "gverdi" }["name"] = "Giulia Verdi Neri"
        compose.onNodeWithContentDescription("Aggiorna profilo").performClick()
        app.waitForText("Giulia Verdi Neri")

        // scrollTo is used because the logout entry can lie below the visible part of the profile.
        app.scrollTo("profilo", "Esci").performClick()
        app.waitForText("Accedi")
        assertFalse(app.session.isLoggedIn())
    }

    @Test
    fun eachTabOpens() {
        start().login("demo", "demo123")
        app.waitForText("Calendario")
        MainTabRoute.entries.forEach { tab ->
            app.openTab(tab.title)
            // After its click, each tab must become the selected one, in MainTabRoute order.
            app.tab(tab.title).assertIsSelected()
        }
        app.openTab("Foto")
        compose.onNodeWithText("Foto di cantiere").assertExists()
    }

    @Test
    fun aViewModelMessageAppearsAsAToast() {
        app = AppHarness(compose)
        // Notifications are switched off through the Robolectric shadow before launch, so the
        // check run at start finds them off and reports it.
        val nm = app.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        shadowOf(nm).setNotificationsEnabled(false)
        app.launch()
        // Waits for any toast first, because the message is posted asynchronously after launch.
        app.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Notifiche disattivate: attivale per ricevere i solleciti dei rapportini", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun materialYouIsStoredAndSurvivesARestart() {
        start().login("demo", "demo123")
        app.waitForText("Calendario")
        app.openTab("Profilo")
        // Only one toggleable node is expected on the profile. It must start off, and the click
        // must both flip it and write the setting to the session.
        compose.onNode(isToggleable()).assertIsOff().performClick()
        assertTrue(app.session.isMaterialYouEnabled())
        // Recreating the activity drops its in-memory state, so the switch being on afterwards
        // must come from the stored setting.
        app.scenario.recreate()
        app.openTab("Profilo")
        compose.onNode(isToggleable()).assertIsOn()
    }
}
