/*
 * Maps one remote work-report record, decoded by Moshi, in which most values may arrive under a
 * camelCase name, a snake_case name or an Italian name, all nullable. The computed properties
 * resolve each group by checking the sources in a fixed order and taking the first non-null one.
 * Most of them then fall back to a default, so callers get plain strings, a status or an empty
 * list instead of null.
 */
package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// ─── Modelli Remoti ────────────────────────────────────────────────────────────
// Molti campi arrivano dal backend sotto piu' nomi (camelCase e snake_case):
// le proprieta' "effective*" scelgono il primo valore disponibile.
@JsonClass(generateAdapter = true)
data class RapportinoRemote(
    val id: Int,
    val source: String? = null,
    @Json(name = "commessa_id") val commessaIdSnake: Int? = null,
    val commessaId: Int? = null,
    @Json(name = "commessa_codice") val commessaCodiceSnake: String? = null,
    val commessaCodice: String? = null,
    @Json(name = "commessa_descrizione") val commessaDescrizioneSnake: String? = null,
    val commessaDescrizione: String? = null,
    @Json(name = "cliente_nome") val clienteNomeSnake: String? = null,
    val clienteNome: String? = null,
    @Json(name = "luogo_cantiere") val luogoCantiereSnake: String? = null,
    val luogoCantiere: String? = null,
    val description: String? = null,
    @Json(name = "descrizione") val descrizione: String? = null,
    @Json(name = "contenuto_originale") val contenutoOriginale: String? = null,
    @Json(name = "hours_worked") val hoursWorkedSnake: String? = null,
    @Json(name = "ore") val ore: Double? = null,
    val hoursWorked: String? = null,
    val date: String? = null,
    @Json(name = "data") val dataStr: String? = null,
    val status: String? = null,
    @Json(name = "stato") val stato: String? = null,
    val notes: String? = null,
    @Json(name = "note") val noteStr: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    @Json(name = "foto_urls") val fotoUrlsSnake: List<FotoMetaData>? = null,
    val fotoUrls: List<FotoMetaData>? = null,
    @Json(name = "created_at") val createdAtSnake: String? = null,
    val createdAt: String? = null,
    @Json(name = "user_id") val userIdSnake: Int? = null,
    val userId: Int? = null,
    // Il backend include il nome utente in vari campi a seconda del contesto
    @Json(name = "user_name") val userNameSnake: String? = null,
    @Json(name = "utente_nome") val utenteNomeSnake: String? = null,
    @Json(name = "utente") val utenteStr: String? = null,     // riferimento testuale operatore
    @Json(name = "tecnico") val tecnicoStr: String? = null,   // riferimento testuale tecnico
    @Json(name = "dipendente") val dipendenteStr: String? = null, // riferimento testuale dipendente
    @Json(name = "operatore") val operatoreStr: String? = null,   // riferimento testuale operatore
    @Json(name = "cliente") val clienteStr: String? = null,   // nome cliente
    @Json(name = "cantiere") val cantiereStr: String? = null, // nome cantiere
    val userName: String? = null,
    val utenteNome: String? = null,
    val user: UserProfile? = null,
    val mezzo: String? = null,
    @Json(name = "ore_trasferimento") val oreTrasferimentoSnake: String? = null,
    val oreTrasferimento: String? = null,
    val trasferta: Boolean? = null
) {
    // The camelCase id wins over commessa_id, and with neither present the result stays null,
    // since no default applies.
    val effectiveCommessaId get() = commessaId ?: commessaIdSnake
    // Only a blank description is skipped; descrizione or contenutoOriginale is returned even when
    // blank, and with all three absent id 42 gives "Rapportino #42".
    val effectiveDescription get() = description?.takeUnless { it.isBlank() }
        ?: descrizione ?: contenutoOriginale ?: "Rapportino #$id"
    // Returns the raw string unparsed, or an empty string when neither date field is present.
    val effectiveDate get() = date ?: dataStr ?: ""
    // With neither field present the report counts as "bozza".
    val effectiveStatus get() = status ?: stato ?: "bozza"
    // notes is preferred to note, and the result is an empty string when both are missing.
    val effectiveNotes get() = notes ?: noteStr ?: ""
    // The plain cliente string is tried only after both cliente_nome variants.
    val effectiveClienteNome get() = clienteNome ?: clienteNomeSnake ?: clienteStr ?: ""
    // Unlike the client name, the plain cantiere string comes first here, before both
    // luogo_cantiere variants.
    val effectiveCantiere get() = cantiereStr ?: luogoCantiere ?: luogoCantiereSnake ?: ""
    // An empty but non-null string stops the chain, so user?.name is read only when all eight text
    // fields are null.
    val effectiveUtenteNome get() = utenteNome ?: utenteNomeSnake ?: userName ?: userNameSnake ?: utenteStr ?: tecnicoStr ?: dipendenteStr ?: operatoreStr ?: user?.name ?: ""
    // Se hoursWorked e' presente conta solo il suo valore convertito, anche se non numerico.
    val effectiveHoursWorked get() = if (hoursWorked != null) hoursWorked.toDoubleOrNull() else ore ?: hoursWorkedSnake?.toDoubleOrNull()
    // A present but empty fotoUrls list wins over a non-empty foto_urls list.
    val effectiveFotoUrls get() = fotoUrls ?: fotoUrlsSnake ?: emptyList()
    // ore trasferimento quando presente (altrimenti null).
    val effectiveOreTrasferimento get() = (oreTrasferimento ?: oreTrasferimentoSnake)?.toDoubleOrNull()
}
