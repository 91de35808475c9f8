/*
 * Models one scheduled work entry parsed from JSON where the same value may arrive under a
 * camelCase key, a snake_case key or an alternative name. Each pair is stored in separate nullable
 * properties, and the computed effective getters merge them in a fixed priority order with a
 * default, so callers read one non-ambiguous value per concept.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProgrammazioneItem(
    val id: Int,
    val data: String? = null,
    @Json(name = "date") val dateStr: String? = null,
    @Json(name = "ora_inizio") val oraInizioSnake: String? = null,
    val oraInizio: String? = null,
    @Json(name = "ora_fine") val oraFineSnake: String? = null,
    val oraFine: String? = null,
    @Json(name = "commessa_id") val commessaIdSnake: Int? = null,
    val commessaId: Int? = null,
    @Json(name = "commessa_codice") val commessaCodiceSnake: String? = null,
    val commessaCodice: String? = null,
    @Json(name = "commessa_descrizione") val commessaDescrizioneSnake: String? = null,
    val commessaDescrizione: String? = null,
    @Json(name = "cliente_nome") val clienteNomeSnake: String? = null,
    val clienteNome: String? = null,
    @Json(name = "descrizione_intervento") val descrizioneInterventoSnake: String? = null,
    val descrizioneIntervento: String? = null,
    val descrizione: String? = null,
    val titolo: String? = null,
    val indirizzo: String? = null,
    val note: String? = null,
    val stato: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "tipo_intervento") val tipoInterventoSnake: String? = null,
    val tipoIntervento: String? = null,
    @Json(name = "employeeName") val employeeName: String? = null,
    @Json(name = "employee_name") val employeeNameSnake: String? = null,
    val attivita: String? = null,
    val mezzi: List<String>? = null,
    val orarioRitrovo: String? = null,
    val rifCliente: String? = null,
    val rifCommessa: String? = null,
    val pernotto: String? = null
) {
    val effectiveData: String get() = data ?: dateStr ?: ""
    // The camelCase value wins over the snake_case one; if neither arrived, the fixed default
    // "08:00" is used.
    val effectiveOraInizio: String get() = oraInizio ?: oraInizioSnake ?: "08:00"
    val effectiveOraFine: String get() = oraFine ?: oraFineSnake ?: "17:00"
    val effectiveCommessaId: Int? get() = commessaId ?: commessaIdSnake
    val effectiveCommessaCodice: String get() = commessaCodice ?: commessaCodiceSnake ?: ""
    val effectiveCommessaDescrizione: String get() = commessaDescrizione ?: commessaDescrizioneSnake ?: ""
    val effectiveClienteNome: String get() = clienteNome ?: clienteNomeSnake ?: ""
    // With only titolo set to "X" the chain yields "X"; with all four null it yields "Intervento
    // programmato".
    val effectiveDescrizioneIntervento: String get() = descrizioneIntervento ?: descrizioneInterventoSnake ?: descrizione ?: titolo ?: "Intervento programmato"
    // The "stato" key takes priority over "status".
    val effectiveStato: String get() = stato ?: status ?: "pianificato"
    val effectiveTipoIntervento: String get() = tipoIntervento ?: tipoInterventoSnake ?: "Fotovoltaico"
    val effectiveEmployeeName: String get() = employeeName ?: employeeNameSnake ?: ""
    // A blank attivita such as "  " counts as absent and falls back to the description chain,
    // whereas the other getters accept an empty string as a value.
    val effectiveAttivita: String get() = attivita?.takeIf { it.isNotBlank() } ?: effectiveDescrizioneIntervento
}
