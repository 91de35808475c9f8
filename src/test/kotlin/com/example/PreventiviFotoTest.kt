/*
 * Exercises the quotes list and detail and the photo send flow after a login through the harness,
 * and tests the pure totals helper on its own. preventivi() logs a given user in, opens the quotes
 * tab and waits for a known quote, so each quotes test starts from the loaded list. The tests
 * compare an office user, who sees amounts and can approve, with an employee, who sees neither,
 * and check what the server's tables hold afterwards. Amounts are built with "€ %,.2f".format, so
 * the expected text follows the default locale.
 */
package com.example

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.FileProvider
import com.example.data.model.PreventivoRiga
import com.example.data.model.preventivoTotals
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The PREVENTIVI and FOTO tabs from the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class PreventiviFotoTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var app: AppHarness

    @After fun tearDown() { if (::app.isInitialized) app.close() }

    /**
     * Shared setup for the list tests. It waits for a quote that every user in these tests must
     * see.
     */
    private fun preventivi(utente: String, password: String) {
        app = AppHarness(compose).loggedIn(utente, password).launch()
        app.openTab("Preventivi")
        app.waitForText("Ampliamento impianto fotovoltaico 20 kWp")
    }

    @Test
    fun searchAndStatoFilter() {
        preventivi("gverdi", "Ufficio#24")
        compose.onNodeWithText("Cerca preventivo").performTextReplacement("plc")
        app.waitUntil { compose.onAllNodes(hasText("Ampliamento impianto fotovoltaico 20 kWp")).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Sostituzione quadro PLC").assertExists()
        compose.onNodeWithText("Cerca preventivo").performTextReplacement("")
        // Only the selectable chip is clicked, since the same text can also appear as a quote's
        // status.
        compose.onNode(hasText("In attesa") and isSelectable()).performClick()
        app.waitUntil { compose.onAllNodes(hasText("Sostituzione quadro PLC")).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Ampliamento impianto fotovoltaico 20 kWp").assertExists()
        // A server failure is shown as an error, not as "no quotes".
        app.server.fuoriServizio += listOf("preventivi", "clienti/preventivi")
        compose.onNodeWithText("Cerca preventivo").performTextReplacement("impianto")
        app.waitForText("Errore server HTTP 503")
    }

    @Test
    fun detailWithLinesTotalsAndLocalApproval() {
        preventivi("gverdi", "Ufficio#24")
        // The amount of the first quote, which the list shows only to an office user.
        compose.onNodeWithText("€ %,.2f".format(24000.0)).assertExists()
        compose.onNodeWithText("Ampliamento impianto fotovoltaico 20 kWp").performClick()
        app.waitForText("Inverter trifase 10 kW")
        app.waitForText("€ %,.2f".format(3700.0))
        // 5280 is 22% of 24000 and 29280 is their sum, so the detail's VAT and total must agree
        // with the list amount.
        app.waitForText("IVA € %,.2f".format(5280.0))
        compose.onNodeWithText("Totale € %,.2f".format(29280.0)).assertExists()
        compose.onNodeWithText("Approva").performClick()
        app.waitUntil { ShadowToast.showedToast("Stato preventivo aggiornato a Approvato") }
        compose.onNodeWithText("Approvato").assertExists()
        // Approval changes only local state: the server's row for quote 501 keeps its earlier
        // state.
        assertEquals("in_attesa", app.server.table("preventivi").first { it["id"] == 501L }["stato"])
    }

    @Test
    fun anEmployeeSeesNoAmountsAndCannotApprove() {
        preventivi("lbianchi", "Cantiere#24")
        // The employee must see neither the list amount, the line prices nor the approve button.
        compose.onNodeWithText("€ %,.2f".format(24000.0)).assertDoesNotExist()
        compose.onNodeWithText("Ampliamento impianto fotovoltaico 20 kWp").performClick()
        app.waitForText("Inverter trifase 10 kW")
        compose.onNodeWithText("Approva").assertDoesNotExist()
        compose.onNodeWithText("€ %,.2f".format(3700.0)).assertDoesNotExist()
    }

    @Test
    fun quotesAreRefreshedAtStart() {
        app = AppHarness(compose).loggedIn("gverdi", "Ufficio#24").launch()
        // Reads the view model state on the activity and waits for both quotes to load without
        // opening the tab.
        app.waitUntil { app.onActivity { it.preventiviViewModel.uiState.value.preventivi.size } == 2 }
        assertTrue("GET preventivi" in app.server.requests)
    }

    @Test
    fun totalsFromLinesAmountAndTotal() {
        // The first line has only a total, the second only a quantity and unit price, and the
        // third only a quantity.
        val righe = listOf(PreventivoRiga(totale = 100.0), PreventivoRiga(qta = 2.0, prezzoUnitario = 25.0), PreventivoRiga(qta = 3.0))
        // With no overall figures, gross is 100 + 2×25 = 150; the third line adds nothing because
        // it has no price.
        assertEquals(150.0, preventivoTotals(null, null, righe).lordo, 0.0)
        // With no overall figures, net equals the line sum and VAT stays null.
        assertEquals(listOf(150.0, null), preventivoTotals(null, null, righe).let { listOf(it.netto, it.iva) })
        // Given net 100 and gross 122, VAT is their difference of 22 and the lines are ignored.
        assertEquals(listOf(100.0, 22.0, 122.0), preventivoTotals(100.0, 122.0, righe).let { listOf(it.netto, it.iva, it.lordo) })
    }

    @Test
    fun sendPhotosWithSuggestionsAndSeeMySends() {
        app = AppHarness(compose).loggedIn("lbianchi", "Cantiere#24").launch()
        app.openTab("Foto")
        app.waitForText("Galleria")
        // Writes two copies of an image from the app's resources under the cache and exposes them
        // through the app's FileProvider, so they become content URIs that the picker result can
        // carry.
        val uris = (1..2).map { i ->
            val f = File(app.context.cacheDir, "foto_cantiere/scelta$i.png").apply { parentFile!!.mkdirs(); writeBytes(File("src/main/res/drawable/mev_bg_login.png").readBytes()) }
            FileProvider.getUriForFile(app.context, "${app.context.packageName}.fileprovider", f)
        }
        compose.onNodeWithText("Galleria").performClick()
        // The gallery click starts an activity for result. Its result is delivered to the activity
        // with both URIs in ClipData, as a multi-select picker returns them.
        app.onActivity { a ->
            val richiesta = shadowOf(a).nextStartedActivityForResult
            val scelta = Intent().apply { clipData = android.content.ClipData.newRawUri("", uris[0]).apply { addItem(android.content.ClipData.Item(uris[1])) } }
            shadowOf(a).receiveResult(richiesta.intent, Activity.RESULT_OK, scelta)
        }
        app.waitForText("Invia 2 foto")
        // Typing part of the client name must offer the matching client as a suggestion. The job
        // field works the same way once the client is chosen.
        compose.onNodeWithText("Cliente").performTextReplacement("metal")
        app.waitForText("Metalmeccanica Brescia S.r.l.")
        compose.onNodeWithText("Metalmeccanica Brescia S.r.l.").performClick()
        compose.onNodeWithText("Commessa").performTextReplacement("fotovoltaico")
        app.waitForText("COM-2026-081 · Impianto fotovoltaico capannone")
        compose.onNodeWithText("COM-2026-081 · Impianto fotovoltaico capannone").performClick()
        compose.onNodeWithText("Invia 2 foto").performClick()
        app.waitUntil { app.server.table("foto_invii").isNotEmpty() }
        val invio = app.server.table("foto_invii").first()
        // The stored send must carry the photo count, the chosen client and the job code.
        assertEquals(listOf(2, "Metalmeccanica Brescia S.r.l.", "COM-2026-081"), listOf(invio["photoCount"], invio["cliente"], invio["commessa"]))
        // After the upload, the confirmation and the entry in the list of the user's own sends
        // must appear.
        app.waitForText("2 foto inviate all'ufficio")
        app.waitForText("COM-2026-081", substring = true)
    }
}
