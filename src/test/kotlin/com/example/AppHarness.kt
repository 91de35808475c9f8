package com.example

import android.content.Context
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.example.data.pref.UserSessionManager
import com.example.stubs.BackendStandIn

/** Test helper: the backend stand-in, MainActivity launched against it, and the login steps a user takes. */
class AppHarness(private val compose: ComposeTestRule) {
    val context: Context = ApplicationProvider.getApplicationContext()
    val server = BackendStandIn().start()
    val session = UserSessionManager(context)
    lateinit var scenario: ActivityScenario<MainActivity>

    fun launch(): AppHarness {
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        scenario = ActivityScenario.launch(MainActivity::class.java)
        return this
    }

    /** Logs in from the login screen, typing the stand-in's address into the server field. */
    fun login(user: String, password: String) {
        compose.onNodeWithText("Utente o email").performTextReplacement(user)
        compose.onNodeWithText("Password").performTextReplacement(password)
        compose.onNodeWithText("Indirizzo server").performTextReplacement(server.baseUrl)
        compose.onNodeWithText("Accedi").performClick()
    }

    fun waitForText(text: String, substring: Boolean = false) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

    fun openTab(title: String) {
        compose.onNode(hasText(title) and isSelectable()).performClick()
        compose.waitForIdle()
    }

    fun close() {
        if (::scenario.isInitialized) scenario.close()
        server.stop()
    }
}
