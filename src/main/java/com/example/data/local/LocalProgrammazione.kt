/*
 * Plain value for one scheduled entry, where only id and data are required and every commessa or
 * text field may be null.
 */
package com.example.data.local

/**
 * Omitted fields default to 08:00–17:00, stato pianificato and tipoIntervento Fotovoltaico, and
 * the times stay unparsed strings.
 */
data class LocalProgrammazione(
    val id: Int,
    val data: String,
    val oraInizio: String = "08:00",
    val oraFine: String = "17:00",
    val commessaId: Int? = null,
    val commessaCodice: String? = null,
    val commessaDescrizione: String? = null,
    val clienteNome: String? = null,
    val descrizioneIntervento: String? = null,
    val indirizzo: String? = null,
    val note: String? = null,
    val stato: String = "pianificato",
    val tipoIntervento: String = "Fotovoltaico"
)
