/*
 * Holds one material article's code, name, category, stock, price, notes, stock value, location
 * and barcode for JSON mapping; every field defaults to empty text or 0.0.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArticoloMaterialeInfo(
    val codice: String = "",
    val nome: String = "",
    val categoria: String = "",
    val giacenza: String = "",
    val prezzoUnitario: String = "",
    val note: String = "",

    val giacenzaPezzi: Double = 0.0,
    val valoreStock: String = "",
    val ubicazione: String = "",
    val barcode: String = ""
)
