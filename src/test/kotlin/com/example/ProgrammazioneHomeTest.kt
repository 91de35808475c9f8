/*
 * Drives the calendar and home screens of the running app through AppHarness and checks what each
 * shows for a programme seeded into the harness server's "programmazione" table. Each test logs
 * in, then replaces the server rows or writes to the phone's Room database before calling launch,
 * because the app loads its data when it starts. It then switches tabs and waits for text to
 * appear. The expected counts depend on the real current date held in oggi, so several checks
 * branch on the day of the month or of the week.
 */
package com.example

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.data.local.LocalRapportino
import com.example.data.local.MevDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate

/** The PROGRAMMAZIONE ("Calendario") and HOME tabs from the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class ProgrammazioneHomeTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Every test assigns it, and tearDown closes it without checking whether it was initialised.
     */
    private lateinit var app: AppHarness
    /**
     * Read from the system clock when JUnit creates the instance for each test, so all dates
     * within one test agree.
     */
    private val oggi = LocalDate.now()

    @After fun tearDown() = app.close()

    /** Logged in as Luca Bianchi, with an intervention today and one on [altroGiorno]. */
    private fun avvia(altroGiorno: LocalDate): AppHarness {
        app = AppHarness(compose).loggedIn("lbianchi", "Cantiere#24")
        // Empties the server's default programme so that only the two rows below exist.
        app.server.table("programmazione").clear()
        app.server.table("programmazione") += listOf(
            intervento(401, oggi, "Luca Bianchi", "COM-2026-081", "Impianto fotovoltaico capannone", "Posa inverter"),
            intervento(402, altroGiorno, "Giulia Verdi", "COM-2026-082", "Quadro elettrico e PLC linea 3", "Collaudo linea"),
        )
        // Launching last means the app's first fetch already sees the seeded rows.
        return app.launch()
    }

    /**
     * Builds one server row with fixed hours 08:00–16:00; commessaId comes from the code's last
     * three characters, so a code ending "-082" gives 82.
     */
    private fun intervento(id: Int, d: LocalDate, chi: String, codice: String, commessa: String, cosa: String) = mutableMapOf<String, Any?>(
        "id" to id, "data" to d.toString(), "oraInizio" to "08:00", "oraFine" to "16:00", "commessaId" to codice.takeLast(3).toInt(),
        "commessaCodice" to codice, "commessaDescrizione" to commessa, "clienteNome" to "Cliente $codice",
        "descrizioneIntervento" to cosa, "employeeName" to chi, "mezzi" to listOf("Fiat Ducato"))

    private fun calendario(vista: String) {
        app.openTab("Calendario")
        compose.onNodeWithText(vista).performClick()
    }

    @Test
    fun dayViewAndDateMoves() {
        // Tomorrow's intervention must be absent from today's day view and appear one step later,
        // after the "Successivo" arrow.
        avvia(oggi.plusDays(1))
        calendario("GIORNALIERA")
        app.waitForText("Posa inverter")
        compose.onNodeWithText("Collaudo linea").assertDoesNotExist()
        compose.onNodeWithContentDescription("Successivo").performClick()
        app.waitForText("Collaudo linea")
        compose.onNodeWithText("Posa inverter").assertDoesNotExist()
        compose.onNodeWithText("Oggi").performClick()
        app.waitForText("Posa inverter")
    }

    @Test
    fun weekViewCreatesARapportinoFromAnIntervention() {
        // Seven days ahead can never fall in the current week, so only today's intervention and
        // its single "Crea Rapportino" button show.
        avvia(oggi.plusDays(7))
        calendario("SETTIMANALE")
        app.waitForText("Posa inverter")
        compose.onNodeWithText("Collaudo linea").assertDoesNotExist()
        compose.onNodeWithText("Crea Rapportino").performClick()
        app.waitForText("Nuovo rapportino")
        // The new report's form arrives already filled with the intervention's commessa and
        // description.
        compose.onNodeWithText("Commessa: COM-2026-081 · Impianto fotovoltaico capannone").assertExists()
        compose.onNodeWithText("Posa inverter").assertExists()
    }

    @Test
    fun monthViewCountsADayAndOpensIt() {
        // Forty days ahead always lands in a later month, since no month has more than 31 days.
        avvia(oggi.plusDays(40))
        calendario("CALENDARIO")
        // The month header is matched by the first seven characters of the ISO date, which are its
        // year and month.
        app.waitForText(oggi.toString().take(7))
        // The cells holding a "1": the 1st of the month, and today's count of one intervention.
        app.waitUntil { compose.onAllNodes(hasClickAction() and hasText("1")).fetchSemanticsNodes().size == if (oggi.dayOfMonth == 1) 1 else 2 }
        // Tapping today's day number opens that day, where today's intervention is listed.
        compose.onNodeWithText("${oggi.dayOfMonth}").performClick()
        app.waitForText("Posa inverter")
    }

    @Test
    fun employeesGridShowsEachAssignment() {
        avvia(oggi.plusDays(1))
        calendario("DIPENDENTI")
        app.waitForText("Giulia Verdi")
        compose.onNodeWithText("Luca Bianchi").assertExists()
        // ISO day 7 is Sunday; on that day the test expects tomorrow's assignment to fall outside
        // the grid, which leaves one matching cell.
        val attesi = if (oggi.dayOfWeek.value == 7) 1 else 2
        // A substring match on the code prefix that both commesse share counts the cells of both.
        app.waitUntil { compose.onAllNodes(hasText("COM-2026-08", substring = true)).fetchSemanticsNodes().size == attesi }
    }

    @Test
    fun homeShowsTodaysProgrammeAndTheCounters() {
        // Set up by hand because a pending local report is also needed before launch.
        app = AppHarness(compose).loggedIn("lbianchi", "Cantiere#24")
        app.server.table("programmazione").clear()
        app.server.table("programmazione") += intervento(401, oggi, "Luca Bianchi", "COM-2026-081", "Impianto fotovoltaico capannone", "Posa inverter")
        app.server.table("programmazione") += intervento(402, oggi.plusDays(1), "Giulia Verdi", "COM-2026-082", "Quadro elettrico e PLC linea 3", "Collaudo")
        // An unreachable server address keeps the start-up send of pending reports from
        // succeeding, so the counter still shows the stored report.
        app.session.setServerUrl("http://127.0.0.1:9/api/v2")
        runBlocking {
            // The report is stored without a server id, so it counts both as one to send and as
            // one of the user's own.
            MevDatabase.getDatabase(app.context).rapportinoDao().insertRapportino(
                LocalRapportino(description = "Da mandare", date = oggi.toString(), idempotencyKey = "MEV-RAP-home", utenteNome = "Luca Bianchi"))
        }
        app.launch()
        app.waitForText("1 da inviare · i miei: 1")
        // Pointing the session back at the harness server lets "Invia ora" reach it.
        app.session.setServerUrl(app.server.baseUrl)
        compose.onNodeWithText("Invia ora").performClick()
        app.waitUntil { app.server.table("rapportini").any { it["description"] == "Da mandare" } }
        app.openTab("Calendario")
        app.openTab("Home")
        app.waitForText("Impianto fotovoltaico capannone")
        // Home lists only today's intervention, not tomorrow's.
        compose.onNodeWithText("Quadro elettrico e PLC linea 3").assertDoesNotExist()
        compose.onNodeWithText("08:00 - 16:00").assertExists()
    }

    @Test
    fun boardVoteAnchIo() {
        // Uses the server's default board data: report 1 was written by this user and already has
        // one vote.
        app = AppHarness(compose).loggedIn("lbianchi", "Cantiere#24").launch()
        app.waitForText("Scala del magazzino instabile")
        compose.onNodeWithText("L'hai scritta tu").assertExists()
        compose.onNodeWithText("Anche io").performClick()
        app.waitForText("2 persone")
        // The server keeps numbers as Long; the click adds 7 after the existing voter 2.
        assertEquals(listOf(2L, 7L), app.server.table("segnalazioni").first { it["id"] == 1L }["voti"])
    }
}
