/*
 * Tests AppUpdateManager against the update metadata and APK served by BackendStandIn. It also
 * tests NotificationHelper.nextTrigger for the daily reminder. checkForUpdate compares the offered
 * version code with the installed one, and downloadUpdate reports progress while writing the file.
 * A download whose expected digest was changed ends in a failed Result.
 */
package com.example.util

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.stubs.BackendStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AppUpdateManagerTest {
    private val server = BackendStandIn().start()

    @After fun stop() = server.stop()

    @Test
    fun offersOnlyANewerVersionAndVerifiesTheDownload() = runBlocking {
        // Installed 123 against offered 123 is up to date, while 122 gets the offer, so only a
        // strictly higher code counts.
        assertEquals(UpdateCheckResult.UpToDate, AppUpdateManager.checkForUpdate(server.baseUrl, 123))
        val offerta = AppUpdateManager.checkForUpdate(server.baseUrl, 122) as UpdateCheckResult.UpdateAvailable
        // This is the APK file the server serves, used to compare sizes and bytes.
        val apk = File("stubs/app/mev-1.10.33.apk")
        assertEquals(123, offerta.info.versionCode)
        assertEquals(apk.length(), offerta.info.sizeBytes)

        // Holds the last pair the progress callback reported; at the end both values must equal
        // the file length.
        var ultimo = 0L to 0L
        val file = AppUpdateManager.downloadUpdate(ApplicationProvider.getApplicationContext<Context>(), server.baseUrl, offerta.info) { a, b -> ultimo = a to b }.getOrThrow()
        assertArrayEquals(apk.readBytes(), file.readBytes())
        assertEquals(apk.length() to apk.length(), ultimo)
        val alterata = offerta.info.copy(sha256 = "00".repeat(32))
        // With only the expected digest changed, the same bytes must give a failed Result.
        assertTrue(AppUpdateManager.downloadUpdate(ApplicationProvider.getApplicationContext<Context>(), server.baseUrl, alterata) { _, _ -> }.isFailure)
    }

    @Test
    fun reminderFiresTodayOrTomorrow() {
        val mattina = Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 14, 9, 30, 0) }
        val sera = Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 14, 17, 0, 0) }
        fun giornoOra(millis: Long) = Calendar.getInstance().apply { timeInMillis = millis }.let { it.get(Calendar.DAY_OF_MONTH) to it.get(Calendar.HOUR_OF_DAY) }
        // From 9:30 the 17:00 reminder falls later the same day; at 17:00 itself it moves to the
        // next day, so a time equal to now isn't used.
        assertEquals(14 to 17, giornoOra(NotificationHelper.nextTrigger(17, 0, mattina)))
        assertEquals(15 to 17, giornoOra(NotificationHelper.nextTrigger(17, 0, sera)))
    }
}
