package com.example.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** One lead of the marketing list (GET mkt/leads/elenco). */
@JsonClass(generateAdapter = true)
data class LeadRiga(
    val id: Int,
    @Json(name = "first_name") val firstName: String = "",
    @Json(name = "last_name") val lastName: String = "",
    val phone: String? = null,
    val email: String? = null,
    val comune: String? = null,
    val provincia: String? = null,
    val indirizzo: String? = null,
    val source: String? = null,
    val stage: String = "nuovo",
    @Json(name = "stage_changed_at") val stageChangedAt: String? = null,
    @Json(name = "da_risentire_il") val daRisentireIl: String? = null,
    @Json(name = "prossima_azione") val prossimaAzione: String? = null,
    @Json(name = "prossima_azione_il") val prossimaAzioneIl: String? = null,
    @Json(name = "ultimo_contatto_at") val ultimoContattoAt: String? = null,
    @Json(name = "data_richiesta") val dataRichiesta: String? = null,
    @Json(name = "incaricato_nome") val incaricatoNome: String? = null,
    @Json(name = "commerciale_nome") val commercialeNome: String? = null,
    @Json(name = "tipo_impianto") val tipoImpianto: String? = null,
    @Json(name = "non_letti") val nonLetti: Int? = null,
    @Json(name = "ha_risposto") val haRisposto: Boolean? = null,
    @Json(name = "wa_finestra_aperta") val waFinestraAperta: Boolean? = null,
    @Json(name = "ultimo_evento") val ultimoEvento: String? = null,
    @Json(name = "n_eventi") val nEventi: Int? = null
) {
    val nomeCompleto: String get() = "$firstName $lastName".trim()

    /** A blank stage counts as "nuovo". */
    val effectiveStage: String get() = stage.ifBlank { "nuovo" }
}
