/*
 * Carries a success flag, false by default, and an optional string.
 */
package com.example.data.model

data class OtpRisposta(
    val success: Boolean = false,
    val inviatoA: String? = null,
)
