/*
 * Exercises site surveys end to end under Robolectric. Each test logs in through AppHarness and
 * may seed the Room database in the hook passed to apriRilievi before launch. It then navigates
 * from COMMESSE to a commessa's Rilievi list and drives zones, item counters, photos and the
 * summary through Compose nodes. Checks read both rilievoDao on the phone and the test server's
 * tables and request log, and most of them poll with waitUntil until the asynchronous write lands.
 * rilievoAperto builds a survey through RilievoRepository before launch, while nuovoRilievo uses
 * the dialog; apriZona and nuovaZona both end in cerca, so the counting screen shows the wanted
 * item. Photo picks are answered by feeding a PNG back through the result of the activity the app
 * last started.
 */
package com.example

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.FileProvider
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.example.data.local.LocalRilievo
import com.example.data.local.LocalRilievoDispositivoQuadro
import com.example.data.local.LocalRilievoFoto
import com.example.data.local.LocalRilievoRiga
import com.example.data.local.LocalRilievoZona
import com.example.data.local.MevDatabase
import com.example.data.remote.ApiClient
import com.example.data.repository.RilievoRepository
import com.example.work.SincronizzazioneWorker
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.concurrent.thread

/**
 * The site surveys of a commessa (COMMESSE → a commessa → Rilievi), from the app's start, against the backend stand-in.
 * The default screen size: with a width or height qualifier a dialog holding a text field never gets idle under
 * Robolectric (robolectric/robolectric#8460).
 */
@RunWith(RobolectricTestRunner::class)
class RilievoTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var app: AppHarness
    /**
     * This is a getter rather than a field because the database needs app.context, which exists
     * only once app is assigned.
     */
    private val dao get() = MevDatabase.getDatabase(app.context).rilievoDao()
    /**
     * The list label of commessa 101, used to find and open it.
     */
    private val commessa = "COM-2026-081 · Impianto fotovoltaico capannone"

    /**
     * The check guards against a test that fails before app is assigned.
     */
    @After fun tearDown() { if (::app.isInitialized) app.close() }

    /** Starts the app (after [prima], run on the phone's data before the start) and opens the surveys of commessa 101. */
    private fun apriRilievi(prima: () -> Unit = {}) {
        app = AppHarness(compose).loggedIn("lbianchi", "Cantiere#24")
        prima()
        app.launch()
        app.openTab("Commesse")
        rilieviDellaCommessa()
    }

    private fun rilieviDellaCommessa() {
        // The commessa may be off screen, so it is scrolled to inside the node tagged commesse.
        app.scrollTo("commesse", commessa).performClick()
        app.waitForText("Rilievi")
        compose.onNodeWithText("Rilievi").performClick()
        // The protocol header confirms that the surveys list has loaded.
        app.waitForText("Protocollo rilievi")
    }

    /** A new "Elettrico civile" survey from the list's button; its zone screen opens. */
    private fun nuovoRilievo(): Long {
        apriRilievi()
        compose.onNodeWithContentDescription("Nuovo rilievo").performClick()
        app.waitForText("Elettrico civile")
        compose.onNodeWithText("Elettrico civile").performClick()
        app.waitForText("Totale impianto", substring = true)
        // Reads the survey flow's first emission; single() requires the new survey to be the only
        // one on the phone.
        return runBlocking { dao.osservaRilievi().first() }.single().localId
    }

    /**
     * A survey of commessa 101 with the given zones, made on the phone before the start; the list opens it. (Most tests
     * start here rather than from the new-survey dialog, whose close and navigation in one frame now and then trips
     * Robolectric's dialog measure.)
     */
    private fun rilievoAperto(vararg zone: String): Long {
        var id = 0L
        apriRilievi {
            // The repository is built by hand over the same DAO and session the app uses, so the
            // survey and its zones exist before launch.
            val repo = RilievoRepository(app.context, ApiClient(app.session), dao, app.session, MevDatabase.getDatabase(app.context).commessaDao())
            // creaRilievo returns the local id; also adds each zone, using its name as its type
            // too, and leaves the returned id unchanged.
            id = runBlocking { repo.creaRilievo(101, "Impianto fotovoltaico capannone", "EL_CIV").also { r -> zone.forEach { repo.aggiungiZona(r, it, it) } } }
        }
        // The list row reads the type code, then the commessa name.
        app.waitForText("EL_CIV — Impianto fotovoltaico capannone")
        compose.onNodeWithText("EL_CIV — Impianto fotovoltaico capannone").performClick()
        app.waitForText("Totale impianto", substring = true)
        return id
    }

    /** Opens a zone's counting screen from the zone screen, searching for the item [voce]. */
    private fun apriZona(nome: String, voce: String) {
        app.waitForText(nome)
        compose.onNodeWithText(nome).performClick()
        cerca(voce)
    }

    /** Searches the zone's items for [voce] and waits for it to show. */
    private fun cerca(voce: String) {
        app.waitForText("Cerca voce")
        compose.onNodeWithText("Cerca voce").performTextReplacement(voce)
        // The search field itself holds the typed text, so nodes with a set-text action are
        // excluded to wait for the matching item instead.
        app.waitUntil { compose.onAllNodes(hasText(voce) and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
    }

    /** A new zone of the given type from the zone screen; its counting screen opens, searching for the item [voce]. */
    private fun nuovaZona(tipo: String, voce: String) {
        compose.onNodeWithContentDescription("Nuova zona").performClick()
        // The chosen zone type also becomes the zone's name, which is why the rename test later
        // finds it as Cucina.
        compose.onNodeWithText(tipo).performClick()
        compose.onNodeWithText("Conferma").performClick()
        cerca(voce)
    }

    /** Answers the gallery (or camera) request the app just made with a picture file. */
    private fun scegliFoto(nome: String) {
        // PNG bytes from an app drawable are written under cache/scelte and exposed through the
        // app's FileProvider authority.
        val f = File(app.context.cacheDir, "scelte/$nome.png").apply { parentFile!!.mkdirs(); writeBytes(File("src/main/res/drawable/mev_bg_login.png").readBytes()) }
        val uri = FileProvider.getUriForFile(app.context, "${app.context.packageName}.fileprovider", f)
        app.onActivity { a ->
            val richiesta = shadowOf(a).nextStartedActivityForResult
            shadowOf(a).receiveResult(richiesta.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
    }

    /** Scrolls the screen's list to the node with [testo]. */
    private fun scorri(testo: String) = app.scrollToNode(hasText(testo))

    /** The item [voce] of the zone [zona]'s menu, on the zone screen. */
    private fun menu(zona: String, voce: String) {
        scorri(zona)
        // The menu button sits under the add button on a small screen: its action is invoked directly.
        compose.onNode(hasClickAction() and hasAnyAncestor(hasText(zona))).performSemanticsAction(SemanticsActions.OnClick)
        compose.onNodeWithText(voce).performClick()
    }

    /**
     * Maps every counted line of the whole survey from item code to quantity; if a code is counted
     * in two zones, associate keeps only the last.
     */
    private fun righe(rilievo: Long) = runBlocking { dao.getRigheRilievo(rilievo) }.associate { it.voceCodice to it.qta }

    /**
     * The uuid combines commessa and state, so each different pair gets a distinct one; the result
     * of insertRilievo is returned and used as the local id by rilievoDaInviare.
     */
    private fun rilievoSulTelefono(commessaId: Int, stato: String) = runBlocking {
        dao.insertRilievo(LocalRilievo(uuidClient = "r-$commessaId-$stato", tipologia = "EL_CIV", commessaId = commessaId,
            commessaNome = "Impianto fotovoltaico capannone", stato = stato))
    }

    @Test
    fun theListShowsTheCommessaSurveysWithTheirStateAndPendingCounters() {
        apriRilievi {
            rilievoSulTelefono(101, "completato")
            rilievoSulTelefono(102, "completato")
        }
        app.waitForText("EL_CIV — Impianto fotovoltaico capannone")
        compose.onNodeWithText("Da inviare").assertExists()
        // Both completed surveys count as pending data, although the list shows only one survey.
        compose.onNodeWithText("Sync 2 dati · 0 foto").assertExists()
        // A single delete button means the list holds only commessa 101's survey.
        assertEquals(1, compose.onAllNodesWithContentDescription("Elimina").fetchSemanticsNodes().size)
    }

    @Test
    fun theCatalogueIsPreloadedAtStart() {
        app = AppHarness(compose).loggedIn("lbianchi", "Cantiere#24").launch()
        // After start the catalogue holds both types, without any surveys screen being opened.
        app.waitUntil { runBlocking { dao.getCatalogo() }.map { it.tipologia }.sorted() == listOf("EL_CIV", "FV_CIV") }
    }

    @Test
    fun theCatalogueIsKeptWhileCurrentAndReplacedByANewVersion() {
        apriRilievi()
        // Both first downloads (the start's preload and the list's) have been asked for before the server's copy changes.
        app.waitUntil { app.server.requests.count { it == "GET rilievi/catalogo" } == 2 && runBlocking { dao.getCatalogo() }.size == 2 }
        @Suppress("UNCHECKED_CAST")
        val fv = (app.server.table("rilievi_catalogo").first()["tipologie"] as List<MutableMap<String, Any?>>)[1]
        fun riapri() {
            compose.onNodeWithContentDescription("Indietro").performClick()
            rilieviDellaCommessa()
        }
        fv["nome"] = "Fotovoltaico"
        riapri()
        app.waitUntil { app.server.requests.count { it == "GET rilievi/catalogo" } == 3 }
        // After the third download the old name stays, because the version is unchanged and the
        // stored catalogue is kept.
        assertEquals("Fotovoltaico residenziale", runBlocking { dao.getCatalogoTipologia("FV_CIV") }!!.nome)
        // Changing the version makes the next download replace the stored copy.
        app.server.table("rilievi_catalogo").first()["versione"] = "2026.2"
        riapri()
        app.waitUntil { runBlocking { dao.getCatalogoTipologia("FV_CIV") }?.nome == "Fotovoltaico" }
    }

    @Test
    fun aNewSurveyTakesTheChosenTypeAndAGeneralZone() {
        val id = nuovoRilievo()
        val r = runBlocking { dao.getRilievo(id) }!!
        // The new survey takes the chosen type, commessa 101, the catalogue's version and the
        // state in_corso.
        assertEquals(listOf("EL_CIV", 101, "2026.1", "in_corso"), listOf(r.tipologia, r.commessaId, r.versioneCatalogo, r.stato))
        assertEquals(listOf("Generale" to "generale"), runBlocking { dao.getZone(id) }.map { it.nome to it.tipoZona })
        compose.onNodeWithText("Generale").assertExists()
    }

    @Test
    fun aSurveyIsDeletedFromThePhone() {
        apriRilievi { rilievoSulTelefono(101, "in_corso") }
        app.waitForText("EL_CIV — Impianto fotovoltaico capannone")
        compose.onNodeWithContentDescription("Elimina").performClick()
        // The first click opens the confirmation and the second confirms it.
        compose.onNodeWithText("Elimina").performClick()
        app.waitUntil { ShadowToast.showedToast("Rilievo eliminato dal telefono") }
        assertTrue(runBlocking { dao.osservaRilievi().first() }.isEmpty())
        app.waitForText("Nessun rilievo")
    }

    @Test
    fun zonesAreAddedRenamedDuplicatedWithTheirCountsAndDeleted() {
        val id = rilievoAperto()
        nuovaZona("Cucina", voce = "Punto luce")
        compose.onNodeWithText("+1").performClick()
        compose.onNodeWithContentDescription("Indietro").performClick()
        app.waitForText("Cucina")
        menu("Cucina", "Rinomina")
        compose.onNodeWithText("Descrizione").performTextReplacement("Cucina al piano terra")
        compose.onNodeWithText("Conferma").performClick()
        app.waitForText("Cucina al piano terra")
        menu("Cucina al piano terra", "Duplica")
        app.waitUntil { ShadowToast.showedToast("Zona duplicata con i suoi conteggi") }
        val zone = runBlocking { dao.getZone(id) }
        assertEquals(listOf("Generale", "Cucina al piano terra", "Cucina al piano terra (copia)"), zone.map { it.nome })
        // drop(1) skips Generale; the copy gets its own uuid and points back to the original
        // through duplicataDa.
        val (originale, copia) = zone.drop(1)
        assertNotEquals(originale.uuidClient, copia.uuidClient)
        assertEquals(originale.uuidClient, copia.duplicataDa)
        // Each zone holds one counted line of 1.0, so the duplicate copied the count.
        assertEquals(listOf(1.0, 1.0), zone.drop(1).map { z -> runBlocking { dao.getRighe(z.localId) }.single().qta })
        menu("Cucina al piano terra (copia)", "Elimina")
        compose.onNodeWithText("Sì, elimina").performClick()
        // Two zones remain, Generale and the original.
        app.waitUntil { runBlocking { dao.getZone(id) }.size == 2 }
    }

    @Test
    fun aDeletedZoneTakesItsPhotosAndDevicesWithIt() {
        var id = 0L
        apriRilievi {
            // Called inside the hook so its rows exist before launch; a board device is then added
            // to its single zone.
            id = rilievoDaInviare()
            runBlocking { dao.insertDispositivoQuadro(LocalRilievoDispositivoQuadro(zonaLocalId = dao.getZone(id).single().localId, modalita = "ai", categoria = "MT", designazione = null, dataJson = "{}")) }
        }
        // The photo file's path is read before the deletion so the test can check afterwards that
        // the file is gone.
        val foto = File(runBlocking { dao.getFoto(id) }.single().pathLocale)
        compose.onNodeWithText("EL_CIV — Impianto fotovoltaico capannone").performClick()
        app.waitForText("Cucina")
        menu("Cucina", "Elimina")
        compose.onNodeWithText("Sì, elimina").performClick()
        app.waitUntil { runBlocking { dao.getZone(id) }.isEmpty() }
        var dispositivi = -1
        // The device table is counted with raw SQL on a separate thread, and the thread is joined
        // so the count is set before the assertion.
        thread { dispositivi = MevDatabase.getDatabase(app.context).query("SELECT COUNT(*) FROM rilievo_dispositivi_local", null).use { it.moveToFirst(); it.getInt(0) } }.join()
        assertEquals(listOf(0, 0), listOf(runBlocking { dao.getFoto(id) }.size, dispositivi))
        assertTrue(!foto.exists())
    }

    @Test
    fun theItemsOfAZoneAreCountedByTypeAndBackGoesOneStep() {
        val id = rilievoAperto("Soggiorno")
        apriZona("Soggiorno", voce = "Punto luce")
        // +10, +1 and −1 net 10 on CIV-PL, the code behind Punto luce.
        compose.onNodeWithText("+10").performClick()
        compose.onNodeWithText("+1").performClick()
        compose.onNodeWithText("−1").performClick()
        app.waitUntil { righe(id)["CIV-PL"] == 10.0 }
        cerca("Superficie")
        // Area items take a typed value, and the comma decimal is stored as 12.5.
        compose.onNodeWithText("m²").performTextReplacement("12,5")
        app.waitUntil { righe(id)["CIV-MQ"] == 12.5 }
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // The total counts the 10 points, the two zones Generale and Soggiorno, and no photos; the
        // area value adds no points.
        app.waitForText("Totale impianto: 10 punti · 2 zone · 0 foto")
        compose.onNodeWithText("Generale").performClick()
        app.waitForText("Cerca voce")
        // The general zone's items lie far down the list, so each one is scrolled into view.
        scorri("Rifacimento")
        compose.onNodeWithText("Rifacimento").performClick()
        scorri("Testo")
        compose.onNodeWithText("Testo").performTextReplacement("Chiavi dal portiere")
        app.waitUntil {
            // A choice item stores valoreScelta and a text item stores valoreTesto, each with the
            // other field null.
            runBlocking { dao.getRigheRilievo(id) }.filter { it.voceCodice.startsWith("GEN") }.map { it.valoreScelta to it.valoreTesto }.toSet() ==
                setOf("Rifacimento" to null, null to "Chiavi dal portiere")
        }
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        app.waitForText("Totale impianto", substring = true)
        // The second back leaves the zone screen and returns to the surveys list.
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        app.waitForText("Protocollo rilievi")
    }

    @Test
    fun photosOfAnItemComeFromTheCameraOrTheGalleryAndAreDeleted() {
        val id = rilievoAperto()
        shadowOf(app.context as Application).grantPermissions(Manifest.permission.CAMERA)
        apriZona("Generale", voce = "Foto contatore")
        compose.onNodeWithText("Scatta").performClick()
        val scatto = app.onActivity { shadowOf(it).nextStartedActivityForResult.intent }
        app.scenario.recreate() // a rotation while the camera is open
        app.onActivity { a ->
            @Suppress("DEPRECATION")
            val uri = scatto.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            a.contentResolver.openOutputStream(uri)!!.use { it.write(File("src/main/res/drawable/mev_bg_login.png").readBytes()) }
            shadowOf(a).receiveResult(scatto, Activity.RESULT_OK, Intent())
        }
        app.waitUntil { runBlocking { dao.getFoto(id) }.size == 1 }
        cerca("Foto contatore")
        compose.onNodeWithText("Galleria").performClick()
        scegliFoto("contatore")
        app.waitUntil { runBlocking { dao.getFoto(id) }.size == 2 }
        val foto = runBlocking { dao.getFoto(id) }
        // Both photos, from the camera and from the gallery, are tied to item GEN-FOTO-CONT with
        // type altro.
        assertEquals(listOf("altro" to "GEN-FOTO-CONT"), foto.map { it.tipo to it.voceCodice }.distinct())
        // Every stored file is non-empty, so the bytes were copied onto the phone.
        assertTrue(foto.all { File(it.pathLocale).length() > 0 })
        app.waitUntil { compose.onAllNodesWithContentDescription("Elimina foto").fetchSemanticsNodes().size == 2 }
        compose.onAllNodesWithContentDescription("Elimina foto")[0].performClick()
        app.waitUntil { runBlocking { dao.getFoto(id) }.size == 1 }
    }

    @Test
    fun aPanelPhotoIsAnalysedAndItsDevicesAreAddedToTheZoneCounters() {
        val id = rilievoAperto("Locale tecnico")
        apriZona("Locale tecnico", voce = "Foto quadro elettrico")
        compose.onNodeWithText("Galleria").performClick()
        // A board photo needs its board code first; the typed qe1 is stored and shown as QE1.
        compose.onNodeWithText("Codice quadro").performTextReplacement("qe1")
        compose.onNodeWithText("Continua").performClick()
        scegliFoto("quadro")
        app.waitForText("QE1")
        val foto = runBlocking { dao.getFoto(id) }.single()
        assertEquals(listOf("quadro", "QE1", true), listOf(foto.tipo, foto.quadroCodice, foto.aiRichiesta))
        compose.onNodeWithText("QE1").performClick()
        // Opening the board shows an editable field holding its code, which is awaited before
        // scrolling to the analysis button.
        app.waitUntil { compose.onAllNodes(hasText("QE1") and hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        scorri("Analizza con AI").performClick()
        // The server's photo row gains its analysis result.
        app.waitUntil { app.server.table("rilievi_foto").singleOrNull()?.get("risultato") != null }
        app.waitForText("ai contatori", substring = true)
        @Suppress("UNCHECKED_CAST")
        val dispositivi = (app.server.table("rilievi_foto").single()["risultato"] as Map<String, Any?>)["dispositivi"] as List<Map<String, Any?>>
        compose.onNodeWithText("Aggiungi ${dispositivi.size} ai contatori").performClick()
        app.waitUntil { ShadowToast.showedToast("${dispositivi.size} interruttori aggiunti ai contatori della zona") }
        // Each analysed device maps by its tipo to an item code, and each code counts its devices;
        // for example, two MT and one DIFF give CIV-QD-MT 2.0 and CIV-QD-DIFF 1.0, and the zone's
        // lines must equal this map exactly.
        val attesi = dispositivi.groupingBy {
            mapOf("SEZ" to "CIV-QD-INT-GEN", "MT" to "CIV-QD-MT", "MTD" to "CIV-QD-MTD", "DIFF" to "CIV-QD-DIFF", "SPD" to "CIV-QD-SPD").getValue(it["tipo"] as String)
        }.eachCount().mapValues { it.value.toDouble() }
        assertEquals(attesi, righe(id))
    }

    @Test
    fun theSummaryIsCompletedWithItsNotesAndSent() {
        val id = rilievoAperto("Bagno")
        apriZona("Bagno", voce = "Punto luce")
        compose.onNodeWithText("+1").performClick()
        app.waitUntil { righe(id)["CIV-PL"] == 1.0 }
        compose.onNodeWithContentDescription("Indietro").performClick()
        app.waitForText("Bagno")
        compose.onNodeWithContentDescription("Riepilogo").performClick()
        // The summary lists the required photos that are missing.
        app.waitForText("• Manca la foto: Foto contatore")
        // The view scrolls past the counted item first, then down to the notes field.
        scorri("Punto luce")
        scorri("Note finali")
        compose.onNodeWithText("Note finali").performTextReplacement("Quadro da sostituire")
        compose.onNodeWithText("Completa e invia").performClick()
        app.waitUntil { ShadowToast.showedToast("Rilievo inviato. Le foto partono in automatico.") }
        val inviato = app.server.table("rilievi").single()
        assertEquals(listOf("inviato", "Quadro da sostituire"), listOf(inviato["stato"], inviato["note"]))
        val r = runBlocking { dao.getRilievo(id) }!!
        // On the phone the survey is marked sent and synced, with the same notes.
        assertEquals(listOf("inviato", true, "Quadro da sostituire"), listOf(r.stato, r.isSynced, r.note))
        app.waitForText("Protocollo rilievi")
    }

    /** A completed survey with a zone, a counted item and a photo, not yet sent. */
    private fun rilievoDaInviare() = runBlocking {
        val id = rilievoSulTelefono(101, "completato")
        // The zone uuid z-id is what the photo's zonaUuid refers to.
        val zona = dao.insertZona(LocalRilievoZona(uuidClient = "z-$id", rilievoLocalId = id, ordine = 1, nome = "Cucina", tipoZona = "Cucina"))
        dao.upsertRiga(LocalRilievoRiga(zonaLocalId = zona, voceCodice = "CIV-PL", qta = 4.0))
        // The photo file sits under filesDir/rilievi/id and holds real PNG bytes.
        val file = File(app.context.filesDir, "rilievi/$id/altro_f.jpg").apply { parentFile!!.mkdirs(); writeBytes(File("src/main/res/drawable/mev_bg_login.png").readBytes()) }
        dao.insertFoto(LocalRilievoFoto(uuidClient = "f-$id", rilievoLocalId = id, zonaUuid = "z-$id", voceCodice = "CIV-FOTO-QD", pathLocale = file.path))
        id
    }

    @Test
    fun atStartTheWorkerSendsPendingSurveysBeforeTheirPhotos() {
        app = AppHarness(compose).loggedIn("lbianchi", "Cantiere#24")
        val id = rilievoDaInviare()
        app.launch()
        val wm = WorkManager.getInstance(app.context)
        // The periodic sync is enqueued at start, and the one-time unique work appears after it.
        app.waitUntil { wm.getWorkInfosForUniqueWork(SincronizzazioneWorker.NOME_PERIODICO).get().isNotEmpty() }
        app.waitUntil { wm.getWorkInfosForUniqueWork(SincronizzazioneWorker.NOME).get().isNotEmpty() }
        // The test driver marks that one-time work's constraints as met so it runs now.
        WorkManagerTestInitHelper.getTestDriver(app.context)!!.setAllConstraintsMet(wm.getWorkInfosForUniqueWork(SincronizzazioneWorker.NOME).get().single().id)
        app.waitUntil { runBlocking { dao.getFoto(id) }.single().uploadStato == "inviata" }
        val invii = app.server.requests.filter { it.startsWith("POST rilievi") }
        // Exactly two POSTs, the survey first and then its photo under server id 1.
        assertEquals(listOf("POST rilievi", "POST rilievi/1/foto"), invii)
        // Quantities are read as Number and converted, so either an integer or a decimal compares
        // equal to 4.0.
        assertEquals(listOf("Cucina" to 4.0), app.server.table("rilievi").single().let { r ->
            @Suppress("UNCHECKED_CAST")
            (r["zone"] as List<Map<String, Any?>>).map { z -> z["nome"] to ((z["righe"] as List<Map<String, Any?>>).single()["qta"] as Number).toDouble() }
        })
        assertTrue(runBlocking { dao.getRilievo(id) }!!.isSynced)
    }

    @Test
    fun theSyncButtonSendsWhatIsPending() {
        apriRilievi { rilievoDaInviare() }
        // One pending survey and one pending photo.
        app.waitForText("Sync 1 dati · 1 foto")
        compose.onNodeWithText("Sync 1 dati · 1 foto").performClick()
        // Two sends completed, the survey and its photo.
        app.waitUntil { ShadowToast.showedToast("Sincronizzazione: 2 invii completati") }
        assertEquals(1, app.server.table("rilievi_foto").size)
        // The button label returns to Sincronizza once nothing is pending.
        app.waitForText("Sincronizza")
    }
}
