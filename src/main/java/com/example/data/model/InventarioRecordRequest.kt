/*
 * Carries a required counted quantity, held as a String, with an optional productId and barcode.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InventarioRecordRequest(
    @Json(name = "productId") val productId: Int? = null,
    val barcode: String? = null,
    @Json(name = "countedQuantity") val countedQuantity: String,
)
