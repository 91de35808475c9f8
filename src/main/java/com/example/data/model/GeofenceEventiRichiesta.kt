/*
 * Bundles a list of event records so they can travel together as one object.
 */
package com.example.data.model

data class GeofenceEventiRichiesta(
    val eventi: List<GeofenceEventoInvio>
)
