/*
 * Opens the Room database through MevDatabase.getDatabase on Robolectric's application context. It
 * checks that an inserted rapportino reads back by the id the insert returns and is listed among
 * the unsynced rows.
 */
package com.example.data.local

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MevDatabaseTest {
    @Test
    fun opensAndStoresARapportino() = runBlocking {
        val dao = MevDatabase.getDatabase(ApplicationProvider.getApplicationContext<Context>()).rapportinoDao()
        val id = dao.insertRapportino(LocalRapportino(description = "Posa quadro", date = "2026-12-14", idempotencyKey = "k1", hoursWorked = 6.5))
        assertEquals("Posa quadro", dao.getRapportinoById(id)?.description)
        // first() takes the flow's current list; a freshly inserted row is unsynced, so its hours
        // appear.
        assertEquals(listOf(6.5), dao.getUnsyncedRapportini().first().map { it.hoursWorked })
    }
}
