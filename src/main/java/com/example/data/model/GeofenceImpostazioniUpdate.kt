/*
 * Request to change geofence settings; every field is nullable and defaults to null.
 */
package com.example.data.model

data class GeofenceImpostazioniUpdate(
    val attivo: Boolean? = null,
    val raggioMetri: Int? = null,
    val permanenzaMinimaMinuti: Int? = null,
    val retentionGiorni: Int? = null
)
