/*
 * Data holder whose JSON adapter Moshi generates; only id is required, and every other property is
 * null when its key is absent.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommessaMaterialeItem(
    val id: Int,
    val productName: String? = null,
    val quantity: Double? = null,
    val unit: String? = null,
    val unitPrice: Double? = null,
    val totalValue: Double? = null,
    val supplierName: String? = null,
    val date: String? = null
)
