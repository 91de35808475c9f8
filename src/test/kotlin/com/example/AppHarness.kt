package com.example

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.example.data.local.MevDatabase
import com.example.data.pref.UserSessionManager
import com.example.data.remote.ApiClient
import com.example.data.repository.AuthRepository
import com.example.stubs.BackendStandIn
import com.example.stubs.PlacesStandIn
import kotlinx.coroutines.runBlocking
import kotlin.concurrent.thread
import org.robolectric.Shadows.shadowOf

/** Test helper: the backend stand-in, MainActivity launched against it, and the login steps a user takes. */
class AppHarness(private val compose: ComposeTestRule) {
    val context: Context = ApplicationProvider.getApplicationContext()
    val server = BackendStandIn().start()
    val session = UserSessionManager(context).apply { setServerUrl(server.baseUrl) }
    lateinit var scenario: ActivityScenario<MainActivity>

    init {
        System.setProperty("mev.maps.baseUrl", PlacesStandIn.baseUrl)
        // The database is a process-wide singleton: each test starts from empty tables.
        thread { MevDatabase.getDatabase(context).clearAllTables() }.join()
        // FileProvider caches its roots per process; each test has a new data directory.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // The update check ran a moment ago, so no update dialog covers the screens under test.
        context.getSharedPreferences("mev_aggiornamenti", Context.MODE_PRIVATE).edit().putLong("ultimo_controllo", System.currentTimeMillis()).commit()
    }

    /** A session already logged in on the phone when the app starts (as after an earlier login). */
    fun loggedIn(user: String, password: String): AppHarness {
        runBlocking { AuthRepository(ApiClient(session), session).login(user, password).getOrThrow() }
        return this
    }

    fun <T> onActivity(block: (MainActivity) -> T): T {
        var result: T? = null
        scenario.onActivity { result = block(it) }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /** Scrolls the lazy list tagged [tag] to the node with [text] and returns that node. */
    fun scrollTo(tag: String, text: String, substring: Boolean = false): SemanticsNodeInteraction {
        waitUntil { runCatching { compose.onNodeWithTag(tag).performScrollToNode(hasText(text, substring)) }.isSuccess }
        return compose.onNode(hasText(text, substring))
    }

    /** Scrolls the screen's scrollable list to the node that [matcher] finds, once it is there, and returns that node. */
    fun scrollToNode(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        waitUntil { runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(matcher) }.isSuccess }
        return compose.onNode(matcher)
    }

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

    /**
     * Waits for [condition], letting the main looper run what background threads posted to it (the compose
     * rule's own wait does not always run those, and a view model resumed after I/O waits there).
     */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val fine = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < fine) { "Condition not met within $timeoutMs ms" }
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
            Thread.sleep(10)
        }
    }

    fun waitForText(text: String, substring: Boolean = false) =
        waitUntil { compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

    fun tab(title: String) = compose.onNode(hasText(title) and isSelectable() and hasAnyAncestor(hasTestTag("schede")))

    fun openTab(title: String) {
        tab(title).performClick()
        compose.waitForIdle()
    }

    fun close() {
        if (::scenario.isInitialized) scenario.close()
        server.stop()
    }
}
