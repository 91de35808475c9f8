/*
 * BollaItem holds a delivery-note record that may arrive under either of two or three alternative
 * keys for the same value. The effective getters take the first non-null key in a fixed order and
 * fall back to a fixed value.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BollaItem(
    val id: Int,
    @Json(name = "noteNumber") val noteNumber: String? = null,
    @Json(name = "numero") val numero: String? = null,
    @Json(name = "documentType") val documentType: String? = null,
    @Json(name = "supplierName") val supplierName: String? = null,
    @Json(name = "fornitore") val fornitore: String? = null,
    @Json(name = "noteDate") val noteDate: String? = null,
    @Json(name = "data") val data: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "stato") val stato: String? = null,
    @Json(name = "totalAmount") val totalAmount: String? = null,
    @Json(name = "netAmount") val netAmount: String? = null,
    @Json(name = "vatAmount") val vatAmount: String? = null,
    @Json(name = "commessaId") val commessaId: Int? = null,
    val note: String? = null
) {
    /**
     * With id 7 and both number keys null, this returns "Bolla #7".
     */
    val effectiveNoteNumber: String get() = noteNumber ?: numero ?: "Bolla #$id"
    val effectiveSupplierName: String get() = supplierName ?: fornitore ?: ""
    val effectiveData: String get() = noteDate ?: data ?: ""
    /**
     * If both status keys are null, this falls back to "emessa".
     */
    val effectiveStato: String get() = status ?: stato ?: "emessa"
    /**
     * The three amount keys are tried in order, giving an empty string when none is present.
     */
    val effectiveTotalAmount: String get() = totalAmount ?: netAmount ?: vatAmount ?: ""
}
