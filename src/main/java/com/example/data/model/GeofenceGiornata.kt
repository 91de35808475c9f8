/*
 * Summarises one day under a date string, with optional main entry id and name, worked and
 * transfer hours, lunch break and per-day lists.
 */
package com.example.data.model

/**
 * Every field except the date has a default, so it can be built from the date alone, giving zero
 * hours, null optionals and empty lists.
 */
data class GeofenceGiornata(
    val data: String,
    val commessaPrincipaleId: Int? = null,
    val commessaPrincipale: GeofenceCommessaNome? = null,
    val oreLavorate: Double = 0.0,
    val oreTrasferimento: Double = 0.0,
    val pausaPranzo: String? = null,
    val pausaPranzoMinuti: Int? = null,
    val note: List<String> = emptyList(),
    val permanenze: List<GeofencePermanenza> = emptyList(),
    val trasferimenti: List<GeofenceTrasferimento> = emptyList(),
    val minutiPerCommessa: List<GeofenceCommessaMinuti> = emptyList()
)
