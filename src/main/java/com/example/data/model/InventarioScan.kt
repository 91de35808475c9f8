/*
 * Holds one inventory count scan as read from JSON, keeping quantities as strings and deriving
 * numeric views from them on each access.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InventarioScan(
    val id: Int,
    @Json(name = "sessionId") val sessionId: Int? = null,
    @Json(name = "productId") val productId: Int? = null,
    @Json(name = "systemQuantity") val systemQuantity: String? = null,
    @Json(name = "countedQuantity") val countedQuantity: String? = null,
    @Json(name = "difference") val difference: String? = null,
    @Json(name = "barcodeUsed") val barcodeUsed: String? = null,
    @Json(name = "scannedAt") val scannedAt: String? = null,
    @Json(name = "scannedBy") val scannedBy: Int? = null,
    @Json(name = "productName") val productName: String? = null,
    @Json(name = "productCode") val productCode: String? = null,
    @Json(name = "productBarcode") val productBarcode: String? = null
) {
    /**
     * With neither productName nor productId set, this yields "Prodotto #null".
     */
    val effectiveProductName: String get() = productName ?: "Prodotto #$productId"
    /**
     * Null or non-numeric text such as "n/a" counts as 0.0, while "12.5" gives 12.5.
     */
    val effectiveCountedQty: Double get() = countedQuantity?.toDoubleOrNull() ?: 0.0
    val effectiveSystemQty: Double get() = systemQuantity?.toDoubleOrNull() ?: 0.0
    /**
     * Without a parseable difference, the value is computed; for example, counted "7" and system
     * "10" give -3.0.
     */
    val effectiveDifference: Double get() = difference?.toDoubleOrNull() ?: (effectiveCountedQty - effectiveSystemQty)
}
