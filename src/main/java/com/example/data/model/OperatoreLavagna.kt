package com.example.data.model

import com.squareup.moshi.JsonClass
import kotlin.text.Regex
import kotlin.text.RegexOption

/**
 * eUfficio matches substrings anywhere, so "Impiegata" gives true; a null ruolo gives false.
 */
@JsonClass(generateAdapter = true)
data class OperatoreLavagna(
    val id: Int,
    val nome: String = "",
    val ruolo: String? = null,
    val esterno: Boolean = false
) {
    // Un operatore è "ufficio" se il ruolo è relativo a backoffice/direzione (case-insensitive)
    fun eUfficio(): Boolean =
        Regex("uffic|impieg|ammin|dirett", RegexOption.IGNORE_CASE).containsMatchIn(ruolo ?: "")
}
