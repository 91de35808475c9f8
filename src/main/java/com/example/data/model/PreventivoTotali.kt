/*
 * Groups three amounts: netto and iva may be null, while lordo is required.
 */
package com.example.data.model

data class PreventivoTotali(
    val netto: Double?,
    val iva: Double?,
    val lordo: Double
)
