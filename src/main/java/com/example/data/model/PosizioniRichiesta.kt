/*
 * Request body that wraps a list of positions to send in one batch.
 */
package com.example.data.model

data class PosizioniRichiesta(
    val posizioni: List<PosizioneInvio>
)
