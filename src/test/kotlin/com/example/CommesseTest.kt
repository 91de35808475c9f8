package com.example

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.FileProvider
import com.example.data.model.CommessaItem
import com.example.data.remote.ApiClient
import com.example.ui.screens.impostaPosizioneRichiesta
import com.example.ui.viewmodel.CommesseCodiceComparator
import com.example.ui.viewmodel.CommesseDataComparator
import com.example.ui.viewmodel.CommesseFavoriteComparator
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The COMMESSE tab from the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class CommesseTest {
    /**
     * An empty rule starts no activity of its own; the harness launches MainActivity, and the rule
     * only queries and drives its compose content.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var app: AppHarness

    @After fun tearDown() { if (::app.isInitialized) app.close() }

    private fun apri(): AppHarness {
        // Logging in before launch means the app starts with a stored session and skips the login
        // screen.
        app = AppHarness(compose).loggedIn("lbianchi", "Cantiere#24").launch()
        app.openTab("Commesse")
        app.waitForText("COM-2026-081 · Impianto fotovoltaico capannone")
        return app
    }

    private fun dettaglio101() {
        apri()
        compose.onNodeWithText("COM-2026-081 · Impianto fotovoltaico capannone").performClick()
        // The detail screen counts as loaded once its costs section appears.
        app.waitForText("Costi")
    }

    @Test
    fun listSearchAndCustomerFilter() {
        apri()
        compose.onNodeWithText("Cerca commessa").performTextReplacement("plc")
        // Waits for the absence of every 081 row before asserting that 082 is present, because
        // filtering does not land synchronously.
        app.waitUntil { compose.onAllNodes(hasText("COM-2026-081", substring = true)).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("COM-2026-082 · Quadro elettrico e PLC linea 3").assertExists()
        app.openTab("Home")
        app.openTab("Commesse")
        // Whatever the return to the tab loads has landed before the search is cleared.
        val quieto = System.currentTimeMillis() + 1000
        // Waits by condition rather than Thread.sleep, so the main looper and compose keep
        // processing while the second passes.
        app.waitUntil { System.currentTimeMillis() > quieto }
        compose.onNodeWithText("Cerca commessa").performTextReplacement("")
        app.waitForText("COM-2026-081 · Impianto fotovoltaico capannone")
        app.waitForText("AgriFood Logistic S.p.A.")
        // onNode fails when several nodes match, so requiring a click action selects the clickable
        // customer filter among nodes with that name.
        compose.onNode(hasText("AgriFood Logistic S.p.A.") and hasClickAction()).performClick()
        app.waitUntil { compose.onAllNodes(hasText("COM-2026-081", substring = true)).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("COM-2026-082 · Quadro elettrico e PLC linea 3").assertExists()
    }

    @Test
    fun favouriteStarAndBadges() {
        apri()
        app.waitForText("2 doc")
        compose.onNodeWithText("Layout").assertExists()
        compose.onNodeWithText("Progetto").assertExists()
        // Records 081's vertical position before starring, as the reference for the reorder check.
        val prima = compose.onNodeWithText("COM-2026-081 · Impianto fotovoltaico capannone").fetchSemanticsNode().boundsInRoot.top
        // 103 is the older commessa of the same customer: starred, it moves above 101.
        compose.onNode(hasContentDescription("Aggiungi ai preferiti") and
            hasAnyAncestor(hasClickAction() and
                hasAnyDescendant(hasText("COM-2026-085 · Manutenzione cabina MT/BT"))), useUnmergedTree = true).performClick()
        // Exactly one "remove from favourites" star means only the tapped job changed state.
        app.waitUntil { compose.onAllNodes(hasContentDescription("Togli dai preferiti")).fetchSemanticsNodes().size == 1 }
        val stellata = compose.onNodeWithText("COM-2026-085 · Manutenzione cabina MT/BT").fetchSemanticsNode().boundsInRoot.top
        // At or above the old position: a top value less than or equal to 081's earlier top.
        assertTrue(stellata <= prima)
        // With both lists failing on the server, the refresh says so and keeps the cached list and its star.
        app.server.fuoriServizio += listOf("commesse", "clienti/commesse")
        compose.onNodeWithContentDescription("Aggiorna commesse").performClick()
        app.waitForText("Commesse non disponibili sul server")
        compose.onNodeWithText("COM-2026-085 · Manutenzione cabina MT/BT").assertExists()
        // The cached list keeps exactly one starred job after the failed refresh.
        compose.onAllNodes(hasContentDescription("Togli dai preferiti")).assertCountEquals(1)
    }

    @Test
    fun costsReportsAndMaterialsOfAJob() {
        dettaglio101()
        // The expected figures are formatted with the JVM's default locale, as the checked text
        // is, so separators agree; for example "%,.2f" turns 25584.0 into 25,584.00 in an English
        // locale.
        app.waitForText("Residuo ${"€ %,.2f".format(25584.0)} · Margine ${"%.1f".format(79.95)}%")
        app.waitForText("2026-12-10 · Luca Bianchi · 8.0 h · Posa moduli falda sud")
        // Materials lie below the visible part of the lazy list tagged dettaglio_commessa, so they
        // must be scrolled into composition first.
        app.scrollTo("dettaglio_commessa", "Modulo FV 450W", substring = true).assertExists()
    }

    @Test
    fun dossierDocumentsOpenAndUpload() {
        dettaglio101()
        app.scrollTo("dettaglio_commessa", "layout: Layout campo.pdf")
        val layout = compose.onNodeWithText("layout: Layout campo.pdf").fetchSemanticsNode().boundsInRoot.top
        val progetto = compose.onNodeWithText("progetto: Progetto esecutivo.pdf").fetchSemanticsNode().boundsInRoot.top
        // The layout document is listed above the project document.
        assertTrue(layout < progetto)

        compose.onNodeWithText("layout: Layout campo.pdf").performClick()
        // Peeking leaves the recorded start in place; the following nextStartedActivity consumes
        // it.
        app.waitUntil { app.onActivity { shadowOf(it).peekNextStartedActivity() } != null }
        assertEquals(Intent.ACTION_VIEW, app.onActivity { shadowOf(it).nextStartedActivity }.action)
        assertArrayEquals(File("stubs/files/layout-101.pdf").readBytes(), File(app.context.cacheDir, "pdf/Layout_campo.pdf").readBytes())

        // writeText does not create parent directories; pdf/ under the cache already exists from
        // the download above.
        val locale = File(app.context.cacheDir, "pdf/Verbale collaudo.pdf").apply { writeText("verbale") }
        val uri = FileProvider.getUriForFile(app.context, "${app.context.packageName}.fileprovider", locale)
        app.scrollTo("dettaglio_commessa", "Carica documento").performClick()
        app.onActivity { a ->
            val richiesta = shadowOf(a).nextStartedActivityForResult
            // The picker request is answered by hand with RESULT_OK and the FileProvider URI as
            // data, as a document picker would return it.
            shadowOf(a).receiveResult(richiesta.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        app.waitUntil { app.server.table("documenti").any { it["nome"] == "Verbale collaudo.pdf" } }
        app.scrollTo("dettaglio_commessa", "altro: Verbale collaudo.pdf").assertExists()
    }

    @Test
    fun useMyPositionForAJob() {
        dettaglio101()
        compose.onNodeWithText("Usa la mia posizione").performClick()
        // Robolectric supplies no location fix, so the button ends in the unavailable message.
        app.waitForText("Posizione non disponibile", substring = true)
        // A fix handed in at the device boundary goes to the server as the job's coordinates.
        runBlocking { impostaPosizioneRichiesta(ApiClient(app.session).apiService, 103, 45.53 to 10.22) }
        val c = app.server.table("commesse").first { it["id"] == 103L }
        assertEquals(45.53 to 10.22, c["latitudine"] to c["longitudine"])
    }

    @Test
    fun customersTheirJobsAndCosts() {
        apri()
        compose.onNodeWithText("Clienti").performClick()
        app.waitForText("Metalmeccanica Brescia S.r.l.")
        compose.onNodeWithText("Cerca cliente").performTextReplacement("mantova")
        // The query "mantova" must drop the Brescia customer from the list.
        app.waitUntil { compose.onAllNodes(hasText("Metalmeccanica Brescia S.r.l.")).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Cerca cliente").performTextReplacement("")
        app.waitForText("Metalmeccanica Brescia S.r.l.")
        compose.onNodeWithText("Metalmeccanica Brescia S.r.l.").performClick()
        app.waitForText("COM-2026-085 · Manutenzione cabina MT/BT")
        compose.onNodeWithText("COM-2026-081 · Impianto fotovoltaico capannone").assertExists()
        // Summary for the chosen customer: two jobs, one of which has costs.
        app.waitForText("Commesse: 2 · con costi: 1")
    }

    @Test
    fun articleCatalogueByCategoryGroups() {
        apri()
        compose.onNodeWithText("Articoli").performClick()
        app.waitForText("▸ Fotovoltaico (2)")
        compose.onNodeWithText("▸ Varie (1)").assertExists()
        compose.onNodeWithText("▸ Fotovoltaico (2)").performClick()
        // Choosing the Inverter subgroup narrows the list to it, so the module disappears while
        // the inverter stays.
        compose.onNodeWithText("Inverter (1)").performClick()
        app.waitUntil { compose.onAllNodes(hasText("Modulo monocristallino 450 W")).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Inverter trifase 10 kW").assertExists()
    }

    @Test
    fun ordersFavouritesThenNewestThenCode() {
        // Builds minimal items; the id only needs to differ between codes.
        fun c(codice: String, fav: Boolean, data: String?) = CommessaItem(id = codice.hashCode(), codice = codice, isFavorite = fav, createdAt = data)
        val ordine = CommesseCodiceComparator(CommesseDataComparator(CommesseFavoriteComparator()))
        val lista = listOf(c("b2", false, "2026-01-01"), c("A1", false, "2026-01-01"), c("Z9", true, null), c("c3", false, "2026-05-01"))
        // Traced order: Z9 comes first as the favourite despite its null date, and c3 (May)
        // precedes the January pair. A1 and b2 tie on date, so the code decides between them.
        assertEquals(listOf("Z9", "c3", "A1", "b2"), lista.sortedWith(ordine).map { it.codice })
    }
}
