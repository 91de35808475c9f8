package com.example.data.model

/**
 * Impostazioni geofencing GPS di un utente.
 */

data class GeofenceImpostazioni(
    val userId: Int = 0,
    val abilitato: Boolean = false,
    val attivo: Boolean = false,
    val raggioMetri: Int = 150,
    val permanenzaMinimaMinuti: Int = 10,
    val retentionGiorni: Int = 90
)
