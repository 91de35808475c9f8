/*
 * Holds a success flag, false by default, and an optional firmatoIl string.
 */
package com.example.data.model

data class FirmaRisposta(
    val success: Boolean = false,
    val firmatoIl: String? = null
)
