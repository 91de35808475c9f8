/*
 * Holds one locally stored report as an immutable value, pairing a local id with an optional
 * remote id, a sync flag and list data kept as JSON text.
 */
package com.example.data.local

/**
 * Only description, date and idempotencyKey lack defaults; createdAtTimestamp takes the epoch
 * milliseconds at construction, and each JSON list field starts as "[]".
 */
data class LocalRapportino(
    val localId: Long = 0,
    val remoteId: Int? = null,
    val source: String = "mobile",
    val commessaId: Int? = null,
    val commessaCodice: String? = null,
    val commessaDescrizione: String? = null,
    val clienteNome: String? = null,
    val utenteNome: String? = null,
    val description: String,
    val hoursWorked: Double? = 0.0,
    val date: String,
    val status: String = "bozza",
    val notes: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val luogoCantiere: String? = null,
    val materialiJson: String = "[]",
    val localPhotoPathsJson: String = "[]",
    val remotePhotoUrlsJson: String = "[]",
    val idempotencyKey: String,
    val isSynced: Boolean = false,
    val createdAtTimestamp: Long = System.currentTimeMillis(),
    val mezzo: String? = null,
    val oreTrasferimento: Double? = null,
    val trasferta: Boolean = false,
    val pausaPranzo: String? = null
)
