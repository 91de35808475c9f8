/*
 * Names a nearby place, with an optional address that defaults to null.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LuogoVicino(
    val nome: String,
    val indirizzo: String? = null
)
