/*
 * Wraps a list of OperatoreLavagna entries, empty when the key is absent.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OperatoriLavagna(
  val operatori: List<OperatoreLavagna> = emptyList(),
)
