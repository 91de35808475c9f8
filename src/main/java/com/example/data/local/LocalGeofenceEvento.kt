/*
 * Room entity for one geofence event stored on the device, holding an inviato flag that starts
 * false and an id that Room assigns.
 */
package com.example.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index on chiave rejects a second row with the same key unless the insert's conflict
 * strategy says otherwise.
 */
@Entity(tableName = "geofence_eventi_local", indices = [Index(value = ["chiave"], unique = true)])
data class LocalGeofenceEvento(
    @PrimaryKey(autoGenerate = true)
    val localId: Long = 0L,
    val commessaId: Int,
    val tipo: String,
    val quandoMillis: Long,
    val accuratezzaMetri: Int? = null,
    val chiave: String,
    val inviato: Boolean = false
)
