/*
 * Moshi request body with two optional strings; absent keys default to null.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class CreateInventarioSessioneRequest(
  @Json(name = "warehouseLocation") val warehouseLocation: String? = null,
  val notes: String? = null,
)
