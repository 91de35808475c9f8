/*
 * Moshi request body for a report: only description is required, status defaults to "inviato", and
 * every other field defaults to null when absent, with materiali holding MaterialeRigaRapportino
 * rows.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class CreateRapportinoRequest(
  val commessaId: Int? = null,
  val description: String,
  val hoursWorked: Double? = null,
  val date: String? = null,
  val status: String? = "inviato",
  val notes: String? = null,
  val latitude: Double? = null,
  val longitude: Double? = null,
  val luogoCantiere: String? = null,
  val materiali: List<MaterialeRigaRapportino>? = null,
  val mezzo: String? = null,
  val oreTrasferimento: Double? = null,
  val trasferta: Boolean? = null,
  val pausaPranzo: String? = null,
)
