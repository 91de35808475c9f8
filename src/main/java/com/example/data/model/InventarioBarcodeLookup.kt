/*
 * Pairs an optional MaterialeProdotto with an optional MaterialeStock, both defaulting to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InventarioBarcodeLookup(
    val product: MaterialeProdotto? = null,
    val stock: MaterialeStock? = null
)
