/*
 * Immutable record of one segment with three required strings (tipo, inizio, fine) and optional
 * duration, position, sample, stop, candidate, nearby-place and distance fields; Moshi generates
 * its JSON adapter from this declaration.
 */
package com.example.data.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Segmento(
    val tipo: String,
    val inizio: String,
    val fine: String,
    val minuti: Int = 0,
    val lat: Double? = null,
    val lng: Double? = null,
    val campioni: Int? = null,
    val proposta: PropostaSosta? = null,
    val confermata: SostaConfermata? = null,
    val candidati: List<CandidatoCommessa> = emptyList(),
    val luogoVicino: LuogoVicino? = null,
    val km: Double? = null,
    val minutiStandard: Int? = null,
    val kmStandard: Double? = null,
)
