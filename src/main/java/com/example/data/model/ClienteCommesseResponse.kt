package com.example.data.model

import com.squareup.moshi.JsonClass

/** A customer's commesse (GET clienti/{id}/commesse), with the customer as header. */
@JsonClass(generateAdapter = true)
data class ClienteCommesseResponse(
    val commesse: List<CommessaItem> = emptyList(),
    val total: Int = 0,
    val client: ClienteInfo? = null
)
