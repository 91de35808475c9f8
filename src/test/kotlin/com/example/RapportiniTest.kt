/*
 * Drives the reports tab end to end under Robolectric. Each test builds an AppHarness logged in as
 * one user and launches the activity, then acts on Compose semantics nodes found by text, content
 * description or test tag. It checks both what the screen shows and the rows held in the test
 * server's tables. For a form test the helpers run in a fixed order: apriRapportini, then nuovo,
 * then scegliCommessa and invia, because nuovo waits for the blank form that the later helpers
 * fill. Offline cases point the session's server URL at an unreachable address and then back, so
 * the same form exercises the local queue and its retry. Tests that seed the phone's database do
 * it before launch, and those that seed geofence events do it before the form opens.
 */
package com.example

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.example.data.local.LocalRapportino
import com.example.data.local.MevDatabase
import com.example.geofence.GeofenceCantieri
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/** The RAPPORTINI tab from the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class RapportiniTest {
    /**
     * createEmptyComposeRule launches nothing itself; the harness starts the activity, and this
     * rule only finds and drives its nodes.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Set by apriRapportini or directly in a test; tearDown reads it unguarded, so every test must
     * assign it.
     */
    private lateinit var app: AppHarness

    @After fun tearDown() = app.close()

    /**
     * Called afresh on each use, so a waitUntil that polls it sees rows the app posts after the
     * call started.
     */
    private fun rapportiniServer() = app.server.table("rapportini")

    /** Logged in as Luca Bianchi, on the RAPPORTINI tab with the server's reports loaded. */
    private fun apriRapportini(): AppHarness {
        // Credentials are set before launch; pendingReportsAreSentAtStart puts its database setup
        // between these same two calls.
        app = AppHarness(compose).loggedIn("lbianchi", "Cantiere#24").launch()
        app.openTab("Rapportini")
        // The refresh forces a load, and waiting for a seeded description guarantees the list is
        // filled before any test acts on it.
        compose.onNodeWithContentDescription("Aggiorna rapportini").performClick()
        app.waitForText("Posa moduli falda sud")
        return app
    }

    private fun nuovo(descrizione: String) {
        compose.onNodeWithText("Nuovo rapportino", useUnmergedTree = true).performClick()
        // The unchosen commessa label confirms that a blank form is open before the description is
        // typed.
        app.waitForText("Commessa: scegli")
        // performTextReplacement replaces the whole field, so passing an empty string leaves the
        // description blank, which anEmptyDescriptionIsRefused relies on.
        compose.onNodeWithText("Descrizione").performTextReplacement(descrizione)
    }

    private fun scegliCommessa(testo: String) {
        compose.onNodeWithText("Commessa: scegli").performClick()
        // The substring match lets callers pass only the commessa code, since the option text also
        // carries the commessa name.
        compose.onNodeWithText(testo, substring = true).performClick()
    }

    /**
     * The send button sits low in the form, so it is scrolled into view inside the node tagged
     * modulo_rapportino before the click.
     */
    private fun invia() = app.scrollTo("modulo_rapportino", "Invia").performClick()

    @Test
    fun listShowsTheServersReportsWithDetail() {
        apriRapportini()
        // The seeded report's date and hours show on its list row before it is opened.
        app.waitForText("2026-12-10 · 8 h")
        compose.onNodeWithText("Posa moduli falda sud").performClick()
        app.waitForText("Rapportino del 2026-12-10")
        compose.onNodeWithText("Metalmeccanica Brescia S.r.l.").assertExists()
        compose.onNodeWithText("Inviato").assertExists()
    }

    @Test
    fun createAndSendWithCommessaVehicleAndToast() {
        apriRapportini()
        nuovo("Cablaggio inverter")
        scegliCommessa("COM-2026-082")
        // The hours are typed with a comma decimal, and the server row must hold 6.5, so the form
        // accepts the comma form.
        compose.onNodeWithText("Ore lavorate").performTextReplacement("6,5")
        app.scrollTo("modulo_rapportino", "Mezzo: scegli").performClick()
        // One vehicle name must be missing from the menu while another is offered and picked.
        compose.onNodeWithText("Iveco Daily").assertDoesNotExist()
        compose.onNodeWithText("Renault Kangoo").performClick()
        // A photo taken while the activity is recreated (rotation) still reaches the form.
        shadowOf(app.context as Application).grantPermissions(Manifest.permission.CAMERA)
        app.scrollTo("modulo_rapportino", "Scatta foto").performClick()
        // The capture intent carries its output URI in EXTRA_OUTPUT, and the test writes the
        // picture there itself, as a camera app would.
        val scatto = app.onActivity { shadowOf(it).nextStartedActivityForResult.intent }
        @Suppress("DEPRECATION")
        val uri = scatto.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        app.scenario.recreate()
        app.onActivity { a ->
            a.contentResolver.openOutputStream(uri)!!.use { it.write(File("src/main/res/drawable/mev_bg_login.png").readBytes()) }
            // RESULT_OK with an empty Intent matches a camera that writes to EXTRA_OUTPUT and
            // returns no data.
            shadowOf(a).receiveResult(scatto, Activity.RESULT_OK, Intent())
        }
        // The photo's file name appears in the form, showing that the recreated activity still
        // received the result.
        app.scrollTo("modulo_rapportino", uri.lastPathSegment!!)
        invia()
        // Sending is asynchronous, so the server table is polled until the row exists before its
        // fields are read.
        app.waitUntil { rapportiniServer().any { it["description"] == "Cablaggio inverter" } }
        val r = rapportiniServer().first { it["description"] == "Cablaggio inverter" }
        // 102 is the commessa id behind the chosen code, hours arrive as a Double, and the date
        // defaults to today.
        assertEquals(listOf(102L, 6.5, "Renault Kangoo", LocalDate.now().toString()), listOf(r["commessaId"], r["hoursWorked"], r["mezzo"], r["date"]))
        app.waitUntil { ShadowToast.showedToast("Rapportino inviato") }
        // A single photo URL shows the one picture was uploaded with the report.
        assertEquals(1, (r["fotoUrls"] as List<*>).size)
        app.waitForText("Cablaggio inverter")
    }

    @Test
    fun anEmptyDescriptionIsRefused() {
        apriRapportini()
        nuovo("")
        invia()
        app.waitForText("Descrizione e data sono obbligatorie")
        // Only the two seeded rows remain, so nothing was posted.
        assertEquals(2, rapportiniServer().size)
    }

    @Test
    fun draftStaysOnThePhoneThenEditedIsSentAsItsOwnRowWithTheNewText() {
        apriRapportini()
        nuovo("Sopralluogo")
        app.scrollTo("modulo_rapportino", "Salva bozza").performClick()
        app.waitForText("Bozza")
        compose.onNodeWithText("Bozze").performClick()
        // The Bozze filter hides server reports, so the seeded report must not appear.
        compose.onNodeWithText("Posa moduli falda sud").assertDoesNotExist()
        assertTrue(rapportiniServer().none { it["description"] == "Sopralluogo" })

        compose.onNodeWithText("Sopralluogo").performClick()
        compose.onNodeWithText("Modifica").performClick()
        compose.onNodeWithText("Descrizione").performTextReplacement("Sopralluogo completato")
        invia()
        // Zero unsent and two of the user's own means the edited draft was sent and counted next
        // to the seeded report.
        app.waitForText("0 non inviati · 2 miei")
        compose.onNodeWithText("Tutti").performClick()
        compose.onNodeWithText("Sopralluogo completato").assertExists()
        compose.onNodeWithText("Sopralluogo").assertDoesNotExist()
        // Only the edited text reached the server; the draft's first text was never posted as a
        // row of its own.
        assertEquals(listOf("Sopralluogo completato"), rapportiniServer().map { it["description"] }.filter { it.toString().startsWith("Sopralluogo") })
    }

    @Test
    fun offlineReportIsQueuedThenRetriedOnceWithItsKey() {
        apriRapportini()
        // Sending to this address fails, so the report is kept on the phone and counted as unsent.
        app.session.setServerUrl("http://127.0.0.1:9/api/v2")
        nuovo("Posa canaline")
        invia()
        app.waitForText("Posa canaline")
        app.waitForText("1 non inviati · 2 miei")
        // Restoring the server URL before Riprova lets the retry succeed.
        app.session.setServerUrl(app.server.baseUrl)
        compose.onNodeWithText("Riprova").performClick()
        // The count must settle at exactly one after the retry, with no second row.
        app.waitUntil { rapportiniServer().count { it["description"] == "Posa canaline" } == 1 }
        app.waitForText("0 non inviati · 2 miei")
        assertEquals(1, rapportiniServer().count { it["description"] == "Posa canaline" })
    }

    @Test
    fun pendingReportsAreSentAtStart() {
        app = AppHarness(compose).loggedIn("lbianchi", "Cantiere#24")
        // The unsent row goes straight into Room before launch, with an idempotency key.
        runBlocking {
            MevDatabase.getDatabase(app.context).rapportinoDao().insertRapportino(
                LocalRapportino(description = "Rimasto in coda", date = "2026-12-14", idempotencyKey = "MEV-RAP-coda", utenteNome = "Luca Bianchi")
            )
        }
        app.launch()
        // No user action follows, so only the start-up path can send it.
        app.waitUntil { rapportiniServer().any { it["description"] == "Rimasto in coda" } }
    }

    @Test
    fun sendAllPendingFromTheBanner() {
        apriRapportini()
        app.session.setServerUrl("http://127.0.0.1:9/api/v2")
        nuovo("Primo in coda")
        invia()
        // The banner counts unsent reports and offers to send them all at once.
        app.waitForText("1 rapportini non inviati")
        app.session.setServerUrl(app.server.baseUrl)
        compose.onNodeWithText("Invia ora").performClick()
        app.waitUntil { rapportiniServer().any { it["description"] == "Primo in coda" } }
    }

    @Test
    fun editASentReport() {
        apriRapportini()
        compose.onNodeWithText("Posa moduli falda sud").performClick()
        compose.onNodeWithText("Modifica").performClick()
        app.waitForText("Modifica rapportino")
        compose.onNodeWithText("Descrizione").performTextReplacement("Posa moduli falde sud ed est")
        invia()
        // The seeded report with id 1 is edited in place: its description changes and the table
        // keeps two rows.
        app.waitUntil { rapportiniServer().first { it["id"] == 1L }["description"] == "Posa moduli falde sud ed est" }
        assertEquals(2, rapportiniServer().size)
    }

    @Test
    fun placesSuggestionFillsAddressAndCoordinates() {
        apriRapportini()
        nuovo("Verifica")
        compose.onNodeWithText("Luogo cantiere").performTextReplacement("meccanica")
        app.waitForText("Via della Meccanica 45, Mantova MN, Italia")
        compose.onNodeWithText("Via della Meccanica 45, Mantova MN, Italia").performClick()
        // Choosing a suggestion fills the coordinates, shown rounded to five decimals.
        app.waitForText("Posizione: %.5f, %.5f".format(45.1564, 10.7914))
    }

    @Test
    fun aGpsFixSetsPositionAndAddress() {
        apriRapportini()
        nuovo("Verifica")
        // The view model is taken from the activity so that a position can be injected without a
        // location provider.
        val vm = app.onActivity { it.rapportiniViewModel }
        // applicaPosizione is called under runBlocking; the address assertion below shows that it
        // also fills the address from the coordinates.
        runBlocking { vm.applicaPosizione(45.5392, 10.2195) }
        app.waitForText("Posizione: %.5f, %.5f".format(45.5392, 10.2195))
        compose.onNodeWithText("Piazza Paolo VI, Brescia BS, Italia").assertExists()
    }

    @Test
    fun employeeFilterAndOnlyMine() {
        apriRapportini()
        app.waitForText("Giulia Verdi")
        compose.onNodeWithText("Giulia Verdi").performClick()
        // The chosen employee's chip shows as selected, and that employee has no reports, so the
        // list is empty.
        compose.onNodeWithText("Giulia Verdi").assertIsSelected()
        app.waitForText("Nessun rapportino")
        compose.onNodeWithText("Paolo Neri").assertDoesNotExist()
        compose.onNodeWithText("Tutti i dipendenti").performClick()
        // The label counts one report of the logged-in user, the seeded one checked below.
        compose.onNodeWithText("Solo miei (1)").performClick()
        compose.onNodeWithText("Posa moduli falda sud").assertExists()
    }

    @Test
    fun dayProposalFromSiteEventsFillsTheForm() {
        apriRapportini()
        // Today at 07:00 local time in epoch millis, so the events fall on the day the new form
        // proposes.
        val oggi = LocalDate.now().atTime(LocalTime.of(7, 0)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        runBlocking {
            // An entry and an exit six hours apart at site 101 are queued and then sent, which
            // makes the form propose commessa COM-2026-081 with 6.0 hours.
            GeofenceCantieri.accoda(app.context, 101, "ingresso", oggi, 10)
            GeofenceCantieri.accoda(app.context, 101, "uscita", oggi + 6 * 3600_000L, 10)
            GeofenceCantieri.invia(app.context)
        }
        nuovo("Giornata in cantiere")
        app.waitForText("Aggiungi al diario")
        compose.onNodeWithText("Aggiungi al diario").performClick()
        compose.onNodeWithText("Commessa: COM-2026-081 · Impianto fotovoltaico capannone").assertExists()
        compose.onNodeWithText("6.0").assertExists()
    }

    @Test
    fun stopsOutsideTheSitesAreClassified() {
        apriRapportini()
        // Five positions at one point, ten minutes apart from noon, form a stop outside the sites.
        val inizio = LocalDate.now().atTime(LocalTime.of(12, 0)).atZone(ZoneId.systemDefault()).toInstant()
        app.server.table("geofence_posizioni") += (0..4).map { i ->
            mutableMapOf<String, Any?>("userId" to 7, "latitudine" to 45.60, "longitudine" to 10.30, "quando" to inizio.plusSeconds(i * 600L).toString())
        }
        nuovo("Giornata")
        app.waitForText("Tempo fuori dai cantieri")
        compose.onNodeWithText("Pausa").performClick()
        // Classifying the stop posts a row with tipo pausa, after which the prompt disappears.
        app.waitUntil { app.server.table("soste_classificate").any { it["tipo"] == "pausa" } }
        app.waitUntil { compose.onAllNodesWithText("Tempo fuori dai cantieri").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun fillAChecklistWithAPhotoAndSeeItInItsDetailThenASecondReportsChecklistStartsEmpty() {
        apriRapportini()
        // A second report with id 3 is added only on the server; it reaches the list through the
        // refresh later in the test.
        rapportiniServer() += mutableMapOf<String, Any?>("id" to 3, "userId" to 7, "description" to "Collaudo inverter", "date" to "2026-12-11", "status" to "inviato")
        compose.onNodeWithText("Posa moduli falda sud").performClick()
        app.waitForText("Compila checklist")
        compose.onNodeWithText("Compila checklist").performClick()
        app.waitForText("Verifica quadro elettrico")
        compose.onNodeWithText("Verifica quadro elettrico").performClick()
        app.waitForText("Serraggio morsetti", substring = true)
        // Substring matching is used because the create button's label carries more than the word
        // Crea.
        compose.onNode(hasText("Crea", substring = true)).performClick()
        app.waitUntil { app.server.table("checklist").isNotEmpty() }
        app.waitForText("Salva Risposte")
        // This targets the item's Foto button and excludes the node with the same text inside the
        // node tagged schede.
        compose.onNode(hasText("Foto") and !hasAnyAncestor(hasTestTag("schede"))).performClick()
        // A gallery pick is simulated: a PNG is written under the cache and offered through the
        // app's FileProvider in the result intent.
        val f = File(app.context.cacheDir, "scelte/quadro.png").apply { parentFile!!.mkdirs(); writeBytes(File("src/main/res/drawable/mev_bg_login.png").readBytes()) }
        app.onActivity { a ->
            val uri = FileProvider.getUriForFile(a, "${a.packageName}.fileprovider", f)
            shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        app.waitForText("Foto ✓")
        compose.onNodeWithText("Salva Risposte").performClick()
        app.waitUntil { (app.server.table("checklist").first()["risposte"] as List<*>).size == 3 }
        val risposte = app.server.table("checklist").first()["risposte"] as List<*>
        // Item 12's answer carries a photo URL with the files/checklist-1- prefix, and the
        // checklist is linked to report 1.
        assertTrue(risposte.any { (it as Map<*, *>)["item_id"] == 12L && it["foto_url"].toString().startsWith("files/checklist-1-") })
        assertEquals(1L, app.server.table("checklist").first()["rapportino_id"])
        // Back from the filling screen returns to the report detail, which then marks the
        // checklist as filled.
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        app.waitForText("compilata", substring = true)
        compose.onNodeWithText("Verifica quadro elettrico").assertExists()

        compose.onNodeWithContentDescription("Indietro").performClick()
        compose.onNodeWithContentDescription("Aggiorna rapportini").performClick()
        app.waitForText("Collaudo inverter")
        compose.onNodeWithText("Collaudo inverter").performClick()
        compose.onNodeWithText("Compila checklist").performClick()
        app.waitForText("Verifica quadro elettrico")
        // The second report shows no save button, so the answers saved for report 1 do not carry
        // over.
        compose.onNodeWithText("Salva Risposte").assertDoesNotExist()
    }

    @Test
    fun checklistTemplatesArePreloadedAtStart() {
        app = AppHarness(compose).loggedIn("lbianchi", "Cantiere#24").launch()
        // The templates reach the view model's state without any screen being opened, and the
        // server's request log records the download.
        app.waitUntil { app.onActivity { it.checklistViewModel.uiState.value.templates.isNotEmpty() } }
        assertTrue("GET checklist/templates" in app.server.requests)
    }
}
