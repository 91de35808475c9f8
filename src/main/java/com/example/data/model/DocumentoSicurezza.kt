/*
 * Holds one safety document record, with every field nullable and defaulted.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter, so absent keys take the defaults: "" for documentType and "valido"
 * for statoValidita.
 */
@JsonClass(generateAdapter = true)
data class DocumentoSicurezza(
    val id: Int? = null,
    val documentType: String? = "",
    val documentNumber: String? = null,
    val issuer: String? = null,
    val issueDate: String? = null,
    val expiryDate: String? = null,
    val pdfUrl: String? = null,
    val nasFilePath: String? = null,
    val nomeFile: String? = null,
    val isActive: Boolean? = null,
    val notes: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val statoValidita: String? = "valido"
)
