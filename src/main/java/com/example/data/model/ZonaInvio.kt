/*
 * Kotlin data class with three required fields and four defaulted ones; Moshi generates its JSON
 * adapter.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ZonaInvio(
  val uuidClient: String,
  val ordine: Int,
  val nome: String,
  val tipoZona: String? = null,
  val note: String? = null,
  val duplicataDa: String? = null,
  val righe: List<RigaInvio> = emptyList()
)
