/*
 * Holds a material or product record read from JSON, where several JSON names carry overlapping
 * data, such as three price fields and three stock quantities. The computed properties pick one
 * usable value from these in a fixed fallback order, so callers need not check each alternative.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A missing codice or nome defaults to "", which counts as blank, so effectiveNome falls through.
 * If nome and codice are both blank or null and id is 7, the result is "MAT-7".
 */
@JsonClass(generateAdapter = true)
data class MaterialeProdotto(
    val id: Int,
    val codice: String? = "",
    
    @Json(name = "name") val nome: String? = "",
    @Json(name = "code") val code: String? = null,
    
    @Json(name = "category") val categoria: String? = null,
    
    @Json(name = "unit") val unitaMisura: String? = null,

    // Price variants
    @Json(name = "price") val prezzo: Double? = null,
    @Json(name = "average_price") val prezzoMedio: Double? = null,
    @Json(name = "last_purchase_price") val ultimoPrezzoAcquisto: Double? = null,

    val descrizione: String? = null,
    
    val giacenza: Double? = null,
    val quantita: Double? = null,
    
    @Json(name = "unita_misura") val unitaMisuraSnake: String? = null,
    
    val note: String? = null,

    @Json(name = "barcode") val barcode: String? = null,
    @Json(name = "currentQuantity") val currentQuantity: String? = null,
    @Json(name = "availableQuantity") val availableQuantity: String? = null,
    @Json(name = "warehouseLocation") val warehouseLocation: String? = null,
    @Json(name = "stockValue") val stockValue: Double? = null
) {
    // Derived values with fallbacks across the alternative fields
    val effectiveNome: String 
        get() = nome?.takeIf { it.isNotBlank() } ?: codice?.takeIf { it.isNotBlank() } ?: "MAT-$id"
        
    /**
     * Only null becomes empty; a blank category is returned as it is.
     */
    val effectiveCategoria: String 
        get() = categoria ?: ""
        
    /**
     * Takes the first non-null price, so an explicit 0.0 price wins over a non-zero average price.
     */
    val effectivePrezzo: Double
        get() = prezzo ?: prezzoMedio ?: ultimoPrezzoAcquisto ?: 0.0
        
    /**
     * currentQuantity arrives as text. An unparseable value such as "12,5" yields null, which
     * falls back to giacenza and then to quantita.
     */
    val effectiveGiacenzaPezzi: Double
        get() = currentQuantity?.toDoubleOrNull() ?: giacenza ?: quantita ?: 0.0
        
    /**
     * A missing stock value counts as 0.0 and is not worked out from price and quantity.
     */
    val effectiveValoreStock: Double
        get() = stockValue ?: 0.0
}
