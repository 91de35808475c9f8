/*
 * Holds one employee certificate record, and Moshi generates its JSON adapter at compile time.
 * Every property is nullable and has a default, so an absent key gives null, or "" for
 * certificationType and "valido" for status and statoValidita.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AttestatoDipendente(
    val id: Int? = null,
    val employeeId: Int? = null,
    val certificationType: String? = "",
    val certificateNumber: String? = null,
    val issuer: String? = null,
    val issueDate: String? = null,
    val expiryDate: String? = null,
    val trainingHours: Int? = null,
    val pdfUrl: String? = null,
    val nasFilePath: String? = null,
    val nomeFile: String? = null,
    val status: String? = "valido",
    val notes: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val statoValidita: String? = "valido",
    val downloadUrl: String? = null
)
