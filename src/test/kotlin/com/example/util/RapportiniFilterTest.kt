/*
 * Checks filterRapportiniList and samePerson. keys() filters the four fixed reports in items with
 * neutral defaults and keeps only their idempotency keys, so each assertion lists the reports that
 * pass, in their original order.
 */
package com.example.util

import com.example.data.local.LocalRapportino
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RapportiniFilterTest {
    /**
     * The key also builds the client name, so "Cliente b" belongs to report b alone.
     */
    private fun rap(key: String, utente: String?, synced: Boolean, date: String = "2026-12-14", status: String = "inviato") =
        LocalRapportino(description = "Lavoro $key", date = date, idempotencyKey = key, utenteNome = utente, isSynced = synced, status = status, clienteNome = "Cliente $key")

    private val items = listOf(
        rap("a", "Luca Bianchi", synced = true),
        rap("b", "Bianchi Luca", synced = false, status = "bozza"),
        rap("c", "Giulia Verdi", synced = true, date = "2026-12-13"),
        rap("d", null, synced = true, status = "bozza"),
    )

    private fun keys(dipendente: String = "", tipo: String = "tutti", data: String = "", onlyMine: Boolean = false, me: String = "", q: String = "") =
        filterRapportiniList(items, dipendente, tipo, data, onlyMine, me, q).map { it.idempotencyKey }

    @Test
    fun tabsDayTextAndPerson() {
        // Report d has the draft status but is synced, so it is expected under both tabs.
        assertEquals(listOf("b", "d"), keys(tipo = "bozze"))
        assertEquals(listOf("a", "c", "d"), keys(tipo = "inviati"))
        assertEquals(listOf("c"), keys(data = "2026-12-13"))
        assertEquals(listOf("b"), keys(q = "CLIENTE B"))
        assertEquals(listOf("a", "b"), keys(dipendente = "luca bianchi"))
        assertEquals(listOf("a", "b"), keys(onlyMine = true, me = "Luca Bianchi"))
        // An empty own name turns onlyMine off, so d, which has no author, stays in.
        assertEquals(listOf("a", "b", "c", "d"), keys(onlyMine = true, me = ""))
    }

    @Test
    fun samePersonIsTolerant() {
        assertTrue(samePerson("Mario Rossi", "rossi mario"))
        assertTrue(samePerson("Mario", "Mario Rossi"))
        assertTrue(samePerson("MarioRossi", "Mario Rossi"))
        // Case, accents and word order are ignored, but two empty names are never the same person.
        assertTrue(samePerson("Niccolò Bà", "niccolo ba"))
        assertFalse(samePerson("Mario Rossi", "Maria Rossi"))
        assertFalse(samePerson("", ""))
    }
}
