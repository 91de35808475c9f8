/*
 * Drives the PROFILO sections end to end under Robolectric. Each test logs a seeded user in
 * through AppHarness, opens the Profilo tab and taps one row. It then works that screen through
 * the Compose rule and checks what BackendStandIn stored, through the app.server tables. Screens
 * load and save asynchronously, so checks wait with app.waitUntil instead of asserting at once.
 * Started activities and toasts are read back from Robolectric's shadows. A field user and an
 * office user show which sections each role may use.
 */
package com.example

import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The sections a PROFILO row opens, from the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class SezioniProfiloTest {
    /**
     * An empty rule starts no activity of its own; AppHarness.launch in apri does that, and the
     * rule only supplies the node finders and synchronisation.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Assigned only by apri, so every helper below needs apri to have run first.
     */
    private lateinit var app: AppHarness

    /**
     * The guard stops a test that failed before apri from throwing again in tearDown and hiding
     * the first failure.
     */
    @After fun tearDown() { if (::app.isInitialized) app.close() }

    /**
     * Order matters: the harness is logged in and launched, then the Profilo tab is opened, and
     * only then can the section row be found by its text.
     */
    private fun apri(utente: String, password: String, sezione: String) {
        app = AppHarness(compose).loggedIn(utente, password).launch()
        app.openTab("Profilo")
        compose.onNodeWithText(sezione).performClick()
    }

    /**
     * Waits for the text to vanish rather than asserting once, since filtering settles after
     * recomposition; an empty node list counts as gone.
     */
    private fun assente(testo: String) = app.waitUntil { compose.onAllNodesWithText(testo).fetchSemanticsNodes().isEmpty() }
    /**
     * ShadowToast.showedToast looks at every toast shown during the test, so once true it stays
     * true; it doesn't prove the toast was the latest one.
     */
    private fun toast(testo: String) = app.waitUntil { ShadowToast.showedToast(testo) }
    /**
     * nextStartedActivity removes the intent it returns from Robolectric's queue, so each call
     * yields a started activity only once.
     */
    private fun avviata() = shadowOf(app.context as android.app.Application).nextStartedActivity

    @Test
    fun sicurezzaOverviewSearchDocumentsAndCertificatePdf() {
        apri("lbianchi", "Cantiere#24", "Sicurezza")
        // The header counts the seeded courses, certificates and documents, and the expired course
        // is flagged on its own line.
        app.waitForText("2 corsi · 2 attestati · 3 documenti")
        compose.onNodeWithText("Scaduto: PES/PAV lavori elettrici (2025-05-04)").assertExists()
        // Typing quota must keep the matching course and drop the electrical one.
        compose.onNodeWithText("Cerca corso").performTextReplacement("quota")
        assente("PES/PAV lavori elettrici")
        compose.onNodeWithText("Lavori in quota").assertExists()

        compose.onNodeWithText("Documenti").performClick()
        // isSelectable picks the POS filter chip rather than any document row whose text also says
        // POS.
        compose.onNode(hasText("POS") and isSelectable()).performClick()
        // Waiting for a single DURC node shows the POS filter has hidden the other documents while
        // one DURC label remains.
        app.waitUntil { compose.onAllNodesWithText("DURC").fetchSemanticsNodes().size == 1 }

        compose.onNodeWithText("Attestati").performClick()
        // The first clickable PDF belongs to the certificate whose file the server has.
        compose.onAllNodes(hasText("PDF") and hasClickAction())[0].performClick()
        // peekNextStartedActivity leaves the intent queued, so avviata on the next line can still
        // take it; onActivity reads the queue on the app's thread.
        app.waitUntil { app.onActivity { shadowOf(app.context as android.app.Application).peekNextStartedActivity() } != null }
        // Action and MIME type are compared as one pair: opening the PDF must start a viewer
        // intent typed as PDF.
        assertEquals(Intent.ACTION_VIEW to "application/pdf", avviata().let { it.action to it.type })
        // The second certificate has no PDF on the server.
        compose.onAllNodes(hasText("PDF") and hasClickAction())[1].performClick()
        toast("PDF non disponibile")
    }

    @Test
    fun segnalazioniRepliesReadBoardVoteAndNewReport() {
        apri("lbianchi", "Cantiere#24", "Segnalazioni")
        app.waitForText("Cambiato il sensore.")
        // Opening the section marks the answered report as read on the server; the id is compared
        // with 2L because the table holds its numbers as Long.
        app.waitUntil { app.server.table("segnalazioni").first { it["id"] == 2L }["rispostaLetta"] == true }

        compose.onNodeWithText("Bacheca").performClick()
        app.waitForText("Scala del magazzino instabile")
        // Voting with Anche io raises the supporter count on that board post to two.
        compose.onNodeWithText("Anche io").performClick()
        app.waitForText("2 persone")

        compose.onNodeWithContentDescription("Nuova segnalazione").performClick()
        // Sending the empty form must stop at the validation toast.
        compose.onNodeWithText("Invia").performClick()
        toast("Scrivi il testo della segnalazione")
        compose.onNodeWithText("Titolo").performTextReplacement("Cassetta primo soccorso")
        compose.onNodeWithText("Cosa succede?").performTextReplacement("Mancano i guanti nel furgone 2.")
        // This chip label is stored as the category key mezzi, checked below.
        compose.onNodeWithText("Mezzi e attrezzi").performClick()
        compose.onNodeWithText("Invia").performClick()
        toast("Inviata. La risposta dell'ufficio ti arriva qui")
        // The new report is appended, so it is the last row; userId 7 is the logged-in field user,
        // the same id the lavagna test expects as employeeId.
        val nuova = app.server.table("segnalazioni").last()
        assertEquals(listOf("Cassetta primo soccorso", "mezzi", 7L), listOf(nuova["titolo"], nuova["categoria"], nuova["userId"]))
    }

    @Test
    fun inventarioSessionBarcodeCountAndClose() {
        apri("gverdi", "Ufficio#24", "Inventario")
        // Session 1 already exists, so a new session for the typed location gets number 2.
        app.waitForText("#1 · Magazzino Bari")
        compose.onNodeWithText("Magazzino").performTextReplacement("Furgone 2")
        compose.onNodeWithText("Nuova sessione").performClick()
        app.waitForText("#2 · Furgone 2")
        compose.onNodeWithText("#2 · Furgone 2").performClick()
        app.waitForText("Barcode")

        // An unknown code gives the not-found toast and stays in the field.
        compose.onNodeWithText("Barcode").performTextReplacement("0000")
        compose.onNodeWithText("Cerca").performClick()
        toast("Prodotto non trovato")
        // After the miss the field shows 0000, so the next replacement finds the field by that
        // text.
        app.waitUntil { compose.onAllNodesWithText("0000").fetchSemanticsNodes().size == 1 }
        compose.onNodeWithText("0000").performTextReplacement("8001234567891")
        compose.onNodeWithText("Cerca").performClick()
        app.waitForText("Modulo monocristallino 450 W")
        // A count with a unit suffix is rejected with an error toast; only the bare number is
        // saved.
        compose.onNodeWithText("Quantità contata").performTextReplacement("238 pz")
        compose.onNodeWithText("Registra").performClick()
        toast("Errore nella registrazione del conteggio")
        compose.onNodeWithText("238 pz").performTextReplacement("238")
        compose.onNodeWithText("Registra").performClick()
        // Worked numbers: 238 counted against 240 on record gives 238 − 240 = −2, shown with
        // decimals.
        app.waitForText("Contati 238.0 · a sistema 240.0 · differenza -2.0")

        compose.onNodeWithText("Chiudi sessione").performClick()
        // The closing summary reports one count, the accepted 238, and not the rejected attempt.
        app.waitForText("1 conteggi", substring = true)
        // Closing writes status closed on the newest session row.
        assertEquals("closed", app.server.table("inventario_sessioni").last()["status"])
    }

    @Test
    fun condivisioniListCreateDetailAndActions() {
        apri("gverdi", "Ufficio#24", "Condivisioni")
        app.waitForText("Documenti impianto Rossi")
        // The list opens with only active accesses; turning Solo attivi off also shows the
        // inactive one.
        compose.onNodeWithText("Offerta 2025").assertDoesNotExist()
        compose.onNodeWithText("Solo attivi").performClick()
        app.waitForText("Offerta 2025")

        compose.onNodeWithContentDescription("Nuovo accesso").performClick()
        compose.onNodeWithText("Titolo").performTextReplacement("Schemi cabina")
        compose.onNodeWithText("Destinatario").performTextReplacement("Elettro Sud")
        // Typing the recipient brings up resources to attach; picking this one links the access to
        // trattativa 1.
        app.waitForText("Fornitura moduli 2027")
        compose.onNodeWithText("Fornitura moduli 2027").performClick()
        compose.onNodeWithText("Crea accesso").performClick()
        app.waitForText("Accesso creato")
        val creato = app.server.table("accessi").last()
        assertEquals(listOf("Schemi cabina", "trattativa", 1L), listOf(creato["titolo"], creato["risorsa_tipo"], creato["risorsa_id"]))
        // The confirmation shows the code the server stored for the new row.
        compose.onNodeWithText("Codice ${creato["codice"]}", substring = true).assertExists()
        compose.onNodeWithText("Chiudi").performClick()

        compose.onNodeWithText("Documenti impianto Rossi").performClick()
        app.waitForText("↑ progetto-101.pdf · Giulia Verdi")
        // The code is read before regenerating so it can be compared with the new one; first() is
        // the access opened above.
        val codice = app.server.table("accessi").first()["codice"]
        compose.onNodeWithText("Nuovo codice").performClick()
        toast("Nuovo codice generato")
        assertNotEquals(codice, app.server.table("accessi").first()["codice"])
        compose.onNodeWithText("Revoca").performClick()
        // After revoking, the button offers Riattiva and the row gets a revocato_il value.
        app.waitForText("Riattiva")
        assertTrue(app.server.table("accessi").first()["revocato_il"] != null)
    }

    @Test
    fun condivisioniAndLavagnaAreForTheOfficeOnly() {
        apri("lbianchi", "Cantiere#24", "Condivisioni")
        // A field user who opens Condivisioni gets only the refusal text.
        app.waitForText("Gli accessi temporanei sono riservati alla direzione")
        compose.onNodeWithContentDescription("Indietro").performClick()
        // The Marketing row is hidden for this user, while the lavagna row stays visible and
        // refuses at the operator choice.
        compose.onNodeWithText("Marketing").assertDoesNotExist()
        compose.onNodeWithText("Nuovo task lavagna").performClick()
        compose.onNodeWithText("Scegli l'operatore").performClick()
        app.waitForText("La lavagna e' riservata all'ufficio e alla direzione")
    }

    @Test
    fun marketingLeadsQueueCardStageAnnotationAndWhatsApp() {
        apri("gverdi", "Ufficio#24", "Marketing")
        app.waitForText("Marco Gallo")
        // The chip label carries the unread count; selecting it hides the lead already read.
        app.waitForText("Non letti · 1")
        compose.onNodeWithText("Non letti · 1").performClick()
        assente("Marco Gallo")
        compose.onNodeWithText("Anna Russo").performClick()
        app.waitForText("Interessata a un accumulo da 10 kWh.")
        // Back from the card, the filter is switched to all leads (count two) to reach the other
        // lead.
        compose.onNodeWithContentDescription("Indietro").performClick()
        compose.onNodeWithText("Tutti · 2").performClick()
        app.waitForText("Marco Gallo")
        compose.onNodeWithText("Marco Gallo").performClick()
        app.waitForText("WhatsApp")

        compose.onNodeWithText("WhatsApp").performClick()
        // The button starts an activity whose data is this lead's WhatsApp chat address.
        assertEquals("https://wa.me/393331234567", avviata().dataString)
        // Tapping the current stage opens the stage choice; picking Sopralluogo is saved to the
        // lead row, which the next wait checks.
        compose.onNodeWithText("Nuovo").performClick()
        compose.onNodeWithText("Sopralluogo").performClick()
        app.waitUntil { app.server.table("leads").first()["stage"] == "sopralluogo" }
        // Waits until the annotation input is the only editable field, so the bare
        // hasSetTextAction finder is unambiguous.
        app.waitUntil { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size == 1 }
        compose.onNode(hasSetTextAction()).performTextReplacement("Fissato sopralluogo per giovedì")
        // Enabled once the stage change has finished saving.
        app.waitUntil { compose.onAllNodes(hasText("Salva annotazione") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Salva annotazione").performClick()
        // Saving the note adds one entry to the lead's eventi list on the server.
        app.waitUntil { (app.server.table("leads").first()["eventi"] as List<*>).size == 1 }
        // Excluding the input means the match is the saved note in the history, not the field that
        // held it.
        app.scrollToNode(hasText("Fissato sopralluogo per giovedì") and !hasSetTextAction())
    }

    @Test
    fun lavagnaTaskForAnOperator() {
        // The office user can open the operator list and put a task on the lavagna for the chosen
        // operator.
        apri("gverdi", "Ufficio#24", "Nuovo task lavagna")
        compose.onNodeWithText("Scegli l'operatore").performClick()
        app.waitForText("Luca Bianchi")
        compose.onNodeWithText("Luca Bianchi").performClick()
        compose.onNodeWithText("Cosa va fatto").performTextReplacement("Inventario cisterne")
        compose.onNodeWithText("Metti sulla lavagna").performClick()
        app.waitUntil { app.server.table("lavagna_tasks").isNotEmpty() }
        // single() also fails if more than one task was stored; employeeId 7 is the operator
        // picked above.
        val task = app.server.table("lavagna_tasks").single()
        assertEquals(listOf("Inventario cisterne", 7L), listOf(task["titolo"], task["employeeId"]))
    }
}
