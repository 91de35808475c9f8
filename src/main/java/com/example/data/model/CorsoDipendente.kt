/*
 * Holds one record with course, certificate and file fields for a user; every property is nullable
 * and has a default, so JSON may omit any of them.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

/**
 * Tells Moshi to use CorsoDipendenteJsonAdapter for this class.
 */
@JsonClass(generateAdapter = true)
data class CorsoDipendente(
    val id: Int? = null,
    val unifiedUserId: Int? = null,
    val tipoCorso: String? = "",
    val descrizione: String? = null,
    val dataScadenza: String? = null,
    val nasFilePath: String? = null,
    val nomeFile: String? = null,
    val note: String? = null,
    val createdAt: String? = null,
    val issuer: String? = null,
    val issueDate: String? = null,
    val expiryDate: String? = null,
    val certificateNumber: String? = null,
    val trainingHours: Int? = null,
    val status: String? = "valido",
    val pdfUrl: String? = null,
    val statoValidita: String? = "valido"
)
