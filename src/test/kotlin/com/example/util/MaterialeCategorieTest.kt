/*
 * Checks how buildGruppiCategorie and gruppoPerCategoria place material categories into named
 * groups.
 */
package com.example.util

import org.junit.Assert.assertEquals
import org.junit.Test

class MaterialeCategorieTest {
    @Test
    fun groupsInListOrderWithVarieLast() {
        // Trace: names are trimmed, the repeated Cavi and the blank are dropped, and groups follow
        // their own order with members in group order. Lowercase cavi matches nothing, so it joins
        // Zeta in the last group.
        val gruppi = buildGruppiCategorie(listOf("Zeta", " Inverter", "Cavi", "Cavi", "", "Pannelli Solari", "cavi"))
        assertEquals(
            listOf(
                CategoriaGruppo("Fotovoltaico", listOf("Pannelli Solari", "Inverter")),
                CategoriaGruppo("Cavi e Canalizzazioni", listOf("Cavi")),
                CategoriaGruppo(GRUPPO_VARIE, listOf("Zeta", "cavi")),
            ),
            gruppi
        )
        // Trimming applies here too, but matching is case-sensitive.
        assertEquals("Quadri e Protezioni", gruppoPerCategoria(" Differenziali "))
        assertEquals(GRUPPO_VARIE, gruppoPerCategoria("differenziali"))
    }
}
