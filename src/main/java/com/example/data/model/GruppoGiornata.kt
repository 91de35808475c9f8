package com.example.data.model

/**
 * Riga di una giornata raggruppata per "dove ha lavorato", con le voci di programmazione che la compongono.
 */
data class GruppoGiornata(
    val chiave: String,
    val cantiere: String,
    val cliente: String,
    val attivita: String,
    val indirizzo: String?,
    val orari: List<String>,
    val persone: List<String>,
    val mezzi: List<String>,
    val orarioRitrovo: String?,
    val riferimento: String?,
    val pernotto: Boolean,
    val note: String?,
    val voci: List<ProgrammazioneItem>
) {
    /**
     * Throws NoSuchElementException when voci is empty, so every group must be built with at least
     * one entry.
     */
    val primaVoce: ProgrammazioneItem get() = voci.first()
}
