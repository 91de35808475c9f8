/*
 * Holds one record whose id is required; the other four properties map to snake_case JSON keys and
 * default when absent.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BustaPagaItem(
    val id: Int,
    @Json(name = "mese_anno") val meseAnno: String? = "",
    @Json(name = "importo_netto") val importoNetto: Double? = null,
    @Json(name = "data_emissione") val dataEmissione: String? = null,
    @Json(name = "pdf_url") val pdfUrl: String? = null
)
