/*
 * Three optional values, each defaulting to null when not supplied.
 */
package com.example.data.model

data class CantiereVicino(
    val id: Int? = null,
    val nome: String? = null,
    val metri: Int? = null
)
