/*
 * Request payload: commessaId is required; fornitoreId and note default to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateBollaRequest(
    val commessaId: Int,
    val fornitoreId: Int? = null,
    val note: String? = null
)
