/*
 * Holds one catalogue entry that can be serialized, where codice is the only required field, and
 * cerca tests whether the entry matches a search term.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VoceCatalogo(
    val id: Int? = null,
    val codice: String,
    val nome: String? = "",
    val tipoCampo: String? = "contatore",
    val unita: String? = null,
    val opzioni: List<String>? = emptyList(),
    val frequente: Boolean? = false,
    val regolaConteggio: String? = null,
    val sinonimi: List<String>? = emptyList(),
    val listinoCodice: String? = null,
    val ordine: Int? = 0
) : java.io.Serializable {
    /**
     * Trims and lowercases q, so a blank term such as "  " matches everything; otherwise it
     * matches when nome (null read as empty), codice or any synonym contains the term, ignoring
     * case.
     */
    fun cerca(q: String): Boolean {
        val termine = q.trim().lowercase()
        if (termine.isEmpty()) return true
        return (nome ?: "").lowercase().contains(termine) ||
            codice.lowercase().contains(termine) ||
            (sinonimi ?: emptyList()).any { it.lowercase().contains(termine) }
    }
}
