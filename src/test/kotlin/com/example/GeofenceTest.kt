package com.example

import android.Manifest
import android.app.Application
import android.content.Intent
import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.example.geofence.GeofenceCantieri
import com.example.traccia.TracciaPosizioneService
import com.example.geofence.GeofenceReceiver
import com.google.android.gms.location.Geofence
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.performSemanticsAction
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.example.data.local.MevDatabase
import com.example.work.SincronizzazioneWorker
import com.google.android.gms.location.LocationResult
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import java.time.LocalDate
import java.time.ZoneId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import android.content.Context
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy

/**
 * Site detection from PROFILO, the system's geofence and location callbacks, and the background sync. The default
 * screen size: with a width or height qualifier a dialog holding a text field (the consent code) never gets idle
 * under Robolectric (robolectric/robolectric#8460).
 */
@RunWith(RobolectricTestRunner::class)
class GeofenceTest {
    /**
     * The activity comes from the harness, so the rule starts empty.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var app: AppHarness

    /**
     * Closes the activity and server only if a test created a harness.
     */
    @After fun tearDown() { if (::app.isInitialized) app.close() }

    /**
     * The switch has no text of its own and is located through its sibling label.
     */
    private fun interruttore() = compose.onNode(isToggleable() and hasAnySibling(hasText("Rileva automaticamente i cantieri")))

    private fun sezione(): AppHarness {
        app = AppHarness(compose).loggedIn("lbianchi", "Cantiere#24").launch()
        app.openTab("Profilo")
        // The detection section sits further down the lazy list tagged profilo.
        app.scrollTo("profilo", "Rileva automaticamente i cantieri")
        return app
    }

    @Test
    fun consentCanBeCancelled() {
        sezione()
        // Without a signed consent, the tap opens the notice dialog instead of turning detection
        // on.
        interruttore().performClick()
        app.waitForText("Ho letto e compreso l'informativa")
        compose.onNodeWithText("Annulla").performClick()
        app.waitUntil { compose.onAllNodes(hasText("Ho letto e compreso l'informativa")).fetchSemanticsNodes().isEmpty() }
        // Cancelling leaves the stored settings row switched off.
        assertEquals(false, app.server.table("geofence_impostazioni").first()["attivo"])
    }

    @Test
    fun consentIsSignedAfterTheNoticeIsReadWithTheCodeSentToThePhone() {
        sezione()
        interruttore().performClick()
        app.waitForText("Ho letto e compreso l'informativa")
        // The code cannot be requested until the acknowledgement box is ticked.
        compose.onNodeWithText("Ricevi il codice").assertIsNotEnabled()
        compose.onNode(isToggleable() and hasAnySibling(hasText("Ho letto e compreso l'informativa"))).performClick()
        compose.onNodeWithText("Ricevi il codice").performClick()
        app.waitForText("Codice inviato su WhatsApp al +39 *** **12. Vale 10 minuti.")
        compose.onNodeWithText("Codice").performTextReplacement("000000")
        compose.onNodeWithText("Firma").performClick()
        app.waitForText("Codice non valido o scaduto.")
        compose.onNodeWithText("Codice").performTextReplacement(app.server.table("consensi").single()["codice"] as String)
        compose.onNodeWithText("Firma").performClick()
        app.waitUntil { app.server.table("consensi").single()["firmato"] == true }
        // Signed, the location permission is asked for before detection is saved on.
        app.waitUntil { app.onActivity { shadowOf(it).peekNextStartedActivityForResult() } != null }
        // Robolectric records a runtime permission request as an activity started for result with
        // this action; it is never answered here, so detection stays off on the server.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", app.onActivity { shadowOf(it).nextStartedActivityForResult.intent.action })
        assertEquals(false, app.server.table("geofence_impostazioni").first()["attivo"])
    }

    @Test
    @Config(shadows = [PlayServicesStandIn::class], instrumentedPackages = ["com.google.android.gms.location"])
    fun detectionSwitchedOnArmsTracksAndOffStops() {
        // Permissions are granted up front so switching on needs no runtime prompt.
        shadowOf(androidx.test.core.app.ApplicationProvider.getApplicationContext<Application>()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        app = AppHarness(compose).loggedIn("lbianchi", "Cantiere#24")
        // A signed consent row is seeded before launch, so the notice and code steps are skipped.
        app.server.table("consensi") += mutableMapOf<String, Any?>("userId" to 7, "firmato" to true, "versioneFirmata" to "2")
        app.launch()
        app.openTab("Profilo")
        app.scrollTo("profilo", "Rileva automaticamente i cantieri")
        // The switch shows before the section has read the signed consent, and a tap then opens the notice.
        app.waitUntil { "GET consenso-tracciamento/informativa" in app.server.requests }
        interruttore().performClick()
        // Two perimeters are armed through the proxied geofencing client, whose calls all succeed.
        app.waitForText("Perimetri attivi: 2")
        assertEquals(true, app.server.table("geofence_impostazioni").first()["attivo"])
        // nextStartedService consumes the recorded start of the tracking service.
        val servizio = shadowOf(app.context as Application).nextStartedService
        assertEquals(TracciaPosizioneService::class.java.name, servizio.component?.className)
        interruttore().performClick()
        // Switching off must both clear the server flag and leave no perimeter armed locally,
        // checked together in one wait.
        app.waitUntil { app.server.table("geofence_impostazioni").first()["attivo"] == false && GeofenceCantieri.perimetriArmati(app.context) == 0 }
        app.waitUntil { shadowOf(app.context as Application).nextStoppedService?.component?.className == TracciaPosizioneService::class.java.name }
    }

    @Test
    fun minimumStaySnapsToRoundMinutesAndDetectionDataIsDeleted() {
        app = AppHarness(compose).loggedIn("lbianchi", "Cantiere#24")
        // Settings are seeded at ten minutes, and one server-side event exists for the deletion
        // step to remove.
        app.server.table("geofence_impostazioni") += mutableMapOf<String, Any?>("userId" to 7, "abilitato" to true, "attivo" to true,
            "raggioMetri" to 150, "permanenzaMinimaMinuti" to 10, "retentionGiorni" to 90)
        app.server.table("geofence_eventi") += mutableMapOf<String, Any?>("userId" to 7, "commessaId" to 101, "tipo" to "ingresso", "chiave" to "101-ingresso-1")
        // Puts one event in the local queue, so deletion also has local data to clear.
        runBlocking { GeofenceCantieri.accoda(app.context, 101, "uscita", 2_000L, 10) }
        app.launch()
        app.openTab("Profilo")
        // Round minutes: a drag to 12 stops at 10, one to 14 at 15.
        app.scrollTo("profilo", "Permanenza minima: 10 minuti")
        // The slider is found by its current value 10, range 5..60 and 10 steps; 10 steps cut
        // 5..60 into 11 intervals of 5, so 14 lands on 15.
        compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(10f, 5f..60f, 10))).performSemanticsAction(SemanticsActions.SetProgress) { it(14f) }
        app.waitUntil { app.server.table("geofence_impostazioni").first()["permanenzaMinimaMinuti"] == 15L }
        app.waitForText("Permanenza minima: 15 minuti")

        app.scrollTo("profilo", "Cancella i dati di rilevamento").performClick()
        compose.onNodeWithText("Cancella").performClick()
        app.waitUntil { app.server.table("geofence_eventi").isEmpty() }
        // Deletion must empty both the server events and the local queue.
        app.waitUntil { runBlocking { MevDatabase.getDatabase(app.context).geofenceDao().quantiInCoda() } == 0 }
    }

    /**
     * Builds a geofence transition intent for GeofenceReceiver: the transition type, a list
     * holding the marshalled bytes of one Geofence with request id "101", and a triggering
     * location whose time is millis.
     */
    private fun transizione(tipo: Int, millis: Long) = Intent(app.context, GeofenceReceiver::class.java).setAction(GeofenceCantieri.AZIONE_TRANSIZIONE)
        .putExtra("com.google.android.location.intent.extra.transition", tipo)
        .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(Parcel.obtain().let { p ->
            (Geofence.Builder().setRequestId("101").setCircularRegion(45.5416, 10.2118, 150f).setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT).build() as Parcelable).writeToParcel(p, 0)
            // The byte array is copied out before the parcel is recycled, so it stays valid.
            p.marshall().also { p.recycle() }
        }))
        .putExtra("com.google.android.location.intent.extra.triggering_location", Location("fused").apply { time = millis; accuracy = 12f })

    private fun sincronizza() {
        // single() expects exactly one work entry under the unique name.
        val lavori = WorkManager.getInstance(app.context).getWorkInfosForUniqueWork(SincronizzazioneWorker.NOME).get()
        // Runs the enqueued work despite its constraints; the driver exists only after
        // initializeTestWorkManager.
        WorkManagerTestInitHelper.getTestDriver(app.context)!!.setAllConstraintsMet(lavori.single().id)
        app.waitUntil { WorkManager.getInstance(app.context).getWorkInfosForUniqueWork(SincronizzazioneWorker.NOME).get().single().state.isFinished }
    }

    @Test
    fun entryAndExitAreQueuedOnceAndUploadedByTheWorker() {
        app = AppHarness(compose).loggedIn("lbianchi", "Cantiere#24")
        // The activity is never launched here, so WorkManager is initialised directly.
        WorkManagerTestInitHelper.initializeTestWorkManager(app.context)
        val ingresso = transizione(Geofence.GEOFENCE_TRANSITION_ENTER, 1_765_000_000_000L)
        app.context.sendBroadcast(ingresso)
        // The same entry is sent twice; two queued rows after the exit show the duplicate is not
        // queued again.
        app.context.sendBroadcast(ingresso)
        app.context.sendBroadcast(transizione(Geofence.GEOFENCE_TRANSITION_EXIT, 1_765_003_600_000L))
        app.waitUntil { runBlocking { MevDatabase.getDatabase(app.context).geofenceDao().quantiInCoda() } == 2 }
        sincronizza()
        // Each uploaded key joins the request id, the type and the location's time, e.g. 101,
        // ingresso and 1765000000000.
        assertEquals(listOf("101-ingresso-1765000000000", "101-uscita-1765003600000"), app.server.table("geofence_eventi").map { it["chiave"] })
        assertEquals(0, runBlocking { MevDatabase.getDatabase(app.context).geofenceDao().quantiInCoda() })
    }

    @Test
    fun aLocationFixIsStoredReArmsAndIsUploaded() {
        shadowOf(accedi().context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        WorkManagerTestInitHelper.initializeTestWorkManager(app.context)
        // buildService runs onCreate and one start command; get() returns the instance so its
        // callback can be invoked.
        val servizio = Robolectric.buildService(TracciaPosizioneService::class.java).create().startCommand(0, 1).get()
        val fix = Location("fused").apply { latitude = 45.54; longitude = 10.21; accuracy = 8f; time = 1_765_000_000_000L }
        // Feeds the fix as a fused-location result would arrive.
        servizio.callback.onLocationResult(LocationResult.create(listOf(fix)))
        // Handling the fix fetches the perimeters again, which the test takes as re-arming.
        app.waitUntil { app.server.requests.contains("GET geofence/perimetri") }
        // The sync work must exist before sincronizza can look it up with single().
        app.waitUntil { WorkManager.getInstance(app.context).getWorkInfosForUniqueWork(SincronizzazioneWorker.NOME).get().isNotEmpty() }
        sincronizza()
        assertEquals(listOf(45.54 to 10.21), app.server.table("geofence_posizioni").map { it["latitudine"] to it["longitudine"] })
    }

    /**
     * Creates and assigns the harness without launching; each test decides whether to start the
     * activity.
     */
    private fun accedi() = AppHarness(compose).loggedIn("lbianchi", "Cantiere#24").also { app = it }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun theDayStopsAreConfirmed() {
        accedi()
        val giorno = LocalDate.now()
        // Times are built for today in the system zone, so the points fall on the day the screen
        // shows.
        fun punto(ora: Int, minuto: Int, lat: Double, lng: Double) = mutableMapOf<String, Any?>("userId" to 7L, "latitudine" to lat, "longitudine" to lng,
            "quando" to giorno.atTime(ora, minuto).atZone(ZoneId.systemDefault()).toInstant().toString())
        // Three points between 08:00 and 08:40 sit at the perimeter centre used for 101, and two
        // points at 12:00–12:30 lie elsewhere, giving two stops.
        app.server.table("geofence_posizioni") += listOf(punto(8, 0, 45.5416, 10.2118), punto(8, 20, 45.5417, 10.2119), punto(8, 40, 45.5416, 10.2117),
            punto(12, 0, 45.30, 10.50), punto(12, 30, 45.3001, 10.5001))
        app.launch()
        app.openTab("Profilo")
        compose.onNodeWithText("Spostamenti").performClick()
        app.waitForText("2 soste · 2 da confermare", substring = true)
        app.scrollToNode(hasText("08:00–08:40 · 40 min")).performClick()
        // The first stop is matched to the job whose perimeter it lies in.
        compose.onNodeWithText("Commessa: Impianto fotovoltaico capannone").assertExists()
        compose.onNodeWithText("Conferma sosta").performClick()
        app.waitForText("2 soste · 1 da confermare", substring = true)
        app.scrollToNode(hasText("12:00–12:30 · 30 min")).performClick()
        // The second stop is confirmed as a break with a typed label, so it carries no job.
        compose.onNodeWithText("Pausa").performClick()
        compose.onNodeWithText("Etichetta").performTextReplacement("Pranzo")
        compose.onNodeWithText("Conferma sosta").performClick()
        app.waitForText("0 da confermare", substring = true)
        assertEquals(listOf(listOf("cantiere", 101L), listOf("pausa", null)), app.server.table("soste_confermate").map { listOf(it["tipo"], it["commessaId"]) })
    }
}

/** Stand-in for Google Play services, which the Robolectric device lacks: the geofencing client registers and removes. */
@Implements(LocationServices::class)
class PlayServicesStandIn {
    /**
     * Robolectric uses this static implementation in place of
     * LocationServices.getGeofencingClient.
     */
    companion object {
        /**
         * The dynamic proxy answers every method returning Task with a completed Task holding
         * null, and every other method with null.
         */
        @JvmStatic @Implementation
        fun getGeofencingClient(context: Context): GeofencingClient =
            Proxy.newProxyInstance(GeofencingClient::class.java.classLoader, arrayOf(GeofencingClient::class.java)) { _, metodo, _ ->
                if (metodo.returnType == Task::class.java) Tasks.forResult<Void>(null) else null
            } as GeofencingClient
    }
}
